/*
 * Sets the night mode from the saved theme, then shows the Home or Settings tab by replacing the
 * fragment in nav_host with a new instance each time an item is chosen. On a fresh start it
 * selects Home, which runs that listener, and opens any "url" extra in a viewer.
 */
package com.cyvelio.malayalambiblelite.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.misc.ThemeHelper
import com.cyvelio.malayalambiblelite.ui.home.HomeFragment
import com.cyvelio.malayalambiblelite.ui.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The Home and Settings tabs; a "url" extra from a notification is opened. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the mode before super.onCreate lets the activity be created in that mode. The
        // "default" preference follows the system.
        ThemeHelper.applyTheme(Preferencemanager(this).getDarkTheme()!!)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.nav_view)
        navigation.setOnItemSelectedListener { item ->
            val fragment = if (item.itemId == R.id.navigation_settings) SettingsFragment() else HomeFragment()
            supportFragmentManager.beginTransaction().replace(R.id.nav_host, fragment).commit()
            // Returning true lets the navigation view mark the item as selected.
            true
        }
        // After a recreate, the fragment manager restores the shown fragment and the url is not
        // opened again.
        if (savedInstanceState == null) {
            navigation.selectedItemId = R.id.navigation_home
            intent.getStringExtra("url")?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }
}
