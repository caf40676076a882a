package com.cyvelio.malayalambiblelite

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.style.StyleActivity
import com.cyvelio.malayalambiblelite.ui.MainActivity
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTestSupport() {
    private fun settingsTab() = start(MainActivity::class.java).also {
        it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
        idle()
    }

    @Test
    fun buttonsOpenTheirScreensAndLinks() {
        val main = settingsTab()
        assertEquals("Version : 1.0.2", main.findViewById<TextView>(R.id.versionTxt).text.toString())
        click(main.findViewById(R.id.fontStyleBtn))
        assertEquals(StyleActivity::class.java.name, next(main).component!!.className)
        click(main.findViewById(R.id.shareBtn))
        val share = next(main).getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(share.startsWith(main.getString(R.string.appShareWords)) && share.endsWith(main.getString(R.string.shortShareUrl)))
        click(main.findViewById(R.id.fullVerBtn))
        assertEquals(main.getString(R.string.parallelBible), next(main).dataString)
        click(main.findViewById(R.id.visitUsBtn))
        assertEquals(main.getString(R.string.appWebsite), next(main).dataString)
        click(main.findViewById(R.id.notificationBtn))
        val notifications = next(main)
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.action)
        assertEquals(main.packageName, notifications.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun theChosenThemeIsStoredAppliedAndKeptAfterARestart() {
        val main = settingsTab()
        click(main.findViewById(R.id.darkModeContainer))
        val dialog = latestDialog()
        assertTrue(dialog.findViewById<RadioButton>(R.id.default_rdo)!!.isChecked)
        click(dialog.findViewById(R.id.dark_rdo)!!)
        assertFalse(dialog.isShowing)
        assertEquals("dark", Preferencemanager(main).getDarkTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        start(MainActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    private fun contactForm(main: MainActivity, vararg fields: String): List<CharSequence?> {
        click(main.findViewById(R.id.contactUsBtn))
        val dialog = latestDialog()
        listOf(R.id.report_user_name, R.id.report_user_email, R.id.report_user_place, R.id.report_txt).zip(fields)
            .forEach { (id, text) -> dialog.findViewById<EditText>(id)!!.setText(text) }
        dialog.findViewById<View>(R.id.submit_btn)!!.performClick()
        return listOf(R.id.report_user_name_hint, R.id.report_user_email_hint, R.id.report_user_place_hint, R.id.message_hint)
            .map { dialog.findViewById<TextInputLayout>(it)!!.error }
    }

    @Test
    fun contactFormChecksItsFieldsInOrder() {
        val main = settingsTab()
        assertEquals("Please enter your name", contactForm(main, "", "a", "b", "c")[0])
        assertEquals(listOf(null, "Please enter a valid email", null, null), contactForm(main, "Anna", "a", "Kochi", "Hello"))
        assertEquals("Please enter a valid place", contactForm(main, "Anna", "a@b.in", "K", "Hello")[2])
        assertEquals("Please enter a your request", contactForm(main, "Anna", "a@b.in", "Kochi", "H")[3])
    }

    @Test
    fun aValidMessageReachesTheServerAndTheDetailsAreStored() {
        startServer()
        val main = settingsTab()
        contactForm(main, "Anna", "anna@example.org", "Kochi", "Thank you")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home // before the answer
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.commentSuccessMsg) }
        assertTrue(messages.readText().contains("ml_lite\tAnna\tKochi\tanna@example.org\tThank you\tmessage\t"))
        assertEquals("Anna", main.getSharedPreferences("preferences", 0).getString("userName", null))
    }

    @Test
    fun aMessageThatCannotBeSentIsReportedAndNothingStored() {
        val main = settingsTab()
        contactForm(main, "Anna", "anna@example.org", "Kochi", "Thank you")
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.comment_failed_str) }
        assertNull(main.getSharedPreferences("preferences", 0).getString("userName", null))
    }

    @Test
    fun aWatchedVideoStartsTheAdFreePeriodAndItEndsAfterThreeHours() {
        var main = settingsTab()
        val removeAds = main.findViewById<View>(R.id.disableAdBtn)
        assertEquals(View.VISIBLE, removeAds.visibility)
        click(removeAds)
        click(latestDialog().findViewById(R.id.cancel_button)!!)
        assertFalse(latestDialog().isShowing)
        click(removeAds)
        click(latestDialog().findViewById(R.id.ok_btn)!!)
        assertEquals("video failed to load ", ShadowToast.getTextOfLatestToast())

        RewardedAd.serveAd = true
        main = settingsTab()
        dao.getSettings().await()
        click(main.findViewById(R.id.disableAdBtn))
        click(latestDialog().findViewById(R.id.ok_btn)!!)
        val rewarded = dao.getSettings().await { it.adStatus == 0 }
        assertTrue(System.currentTimeMillis() - rewarded.adDate!!.toLong() < 60_000)

        settings { adDate = (System.currentTimeMillis() - 3 * 3600_000L).toString() }
        assertEquals("", dao.getSettings().await { it.adStatus == 1 }.adDate)
    }

    @Test
    fun homeEndsAnAdFreePeriodThreeHoursOld() {
        start(MainActivity::class.java)
        settings { adStatus = 0; adDate = (System.currentTimeMillis() - 3 * 3600_000L + 60_000).toString() }
        idle()
        assertEquals(0, dao.getSettings().await().adStatus)
        settings { adDate = (System.currentTimeMillis() - 3 * 3600_000L).toString() }
        assertEquals("", dao.getSettings().await { it.adStatus == 1 }.adDate)
    }
}
