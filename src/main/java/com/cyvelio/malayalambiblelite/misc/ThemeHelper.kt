package com.cyvelio.malayalambiblelite.misc

import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    /** "light", "dark", or anything else to follow the system. */
    fun applyTheme(theme: String) = AppCompatDelegate.setDefaultNightMode(
        when (theme) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}
