/*
 * Builds the style controls once from the stored settings row and writes the whole row back after
 * every change. The observer fills the font, colour and page radio groups and three seek bars.
 * Every callback edits the same settings object and then launches updateSettings in the activity's
 * lifecycle scope. The size bar is offset by 10, so a stored "24" shows progress 14, and moving it
 * to 14 saves "24".
 */
package com.cyvelio.malayalambiblelite.style

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.chapters.PageViewModel
import com.cyvelio.malayalambiblelite.misc.choices
import com.cyvelio.malayalambiblelite.misc.follow
import com.cyvelio.malayalambiblelite.misc.fontNames
import kotlinx.coroutines.launch

/** The reading style: each control shows the stored value and saves each change to the settings row. */
class StyleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style)
        val pageViewModel = ViewModelProvider(this)[PageViewModel::class.java]
        val fonts = findViewById<RadioGroup>(R.id.font_grp)
        pageViewModel.getSettings.observe(this) { settings ->
            if (settings == null || fonts.childCount > 0) return@observe
            // Each save writes the object captured from the first emission, so every save also
            // carries all earlier changes made on this screen.
            val save = { lifecycleScope.launch { pageViewModel.updateSettings(settings) } }
            fonts.choices(fontNames, settings.fontStyle) { settings.fontStyle = it; save() }
            findViewById<RadioGroup>(R.id.color_grp).choices(resources.getStringArray(R.array.fontColors), settings.fontColor) {
                settings.fontColor = it; save()
            }
            // Page styles 1 to 3 map to the buttons in order, so a stored 2 checks the second
            // button and picking it saves 2.
            findViewById<RadioGroup>(R.id.page_grp).choices(arrayOf("1", "2", "3"), settings.pageStyle.toString()) {
                settings.pageStyle = it.toInt(); save()
            }
            // The size bar starts at 10 dp.
            findViewById<SeekBar>(R.id.size_bar).follow(settings.fontSize!!.toInt() - 10) { settings.fontSize = (it + 10).toString(); save() }
            // The spacing and line bars store their progress unchanged and show 0 when the stored
            // value is null.
            findViewById<SeekBar>(R.id.spacing_bar).follow(settings.fontSpacing ?: 0) { settings.fontSpacing = it; save() }
            findViewById<SeekBar>(R.id.line_bar).follow(settings.lineSpacing ?: 0) { settings.lineSpacing = it; save() }
        }
    }
}
