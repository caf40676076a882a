/*
 * Wraps one private SharedPreferences file, "preferences", in typed getters and setters. Every
 * write goes through put.
 */
package com.cyvelio.malayalambiblelite.misc

import android.content.Context

/** Small values kept in SharedPreferences: the last chapter read, the theme and the user's details. */
class Preferencemanager(context: Context) {
    private val prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after a set sees the new value.
     */
    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    var chapterId: String?
        get() = prefs.getString("chapterId", null)
        set(value) = put("chapterId", value)
    var chapter: String?
        get() = prefs.getString("chapter", null)
        set(value) = put("chapter", value)
    var chapterCount: String?
        get() = prefs.getString("chapterCount", null)
        set(value) = put("chapterCount", value)
    var chapterName: String?
        get() = prefs.getString("chapterName", null)
        set(value) = put("chapterName", value)

    /**
     * The default "default" matches neither "light" nor "dark", so ThemeHelper.applyTheme follows
     * the system.
     */
    fun getDarkTheme(): String? = prefs.getString("darkTheme", "default")
    fun setDarkTheme(theme: String) = put("darkTheme", theme)
    fun getAdStatus(): String? = prefs.getString("adStatus", "1")
    fun setUserName(name: String) = put("userName", name)
    fun setUserPlace(place: String) = put("userPlace", place)
    fun setUserEmail(email: String) = put("userEmail", email)
}
