/*
 * Stores and reads the app's screen links, secondary-screen toggles, reload interval and
 * keep-screen-on flag in one private SharedPreferences file, each through its own get/set pair.
 * Getters fall back to a default when nothing is stored: empty strings for links, false for flags
 * and 60 for the interval. Setters use apply(), so the disk write is queued in the background
 * while later reads of the same file already see the new value.
 */
package com.alrorix.payv2

import android.content.Context
import android.content.SharedPreferences

/**
 * Cài đặt của ứng dụng, lưu trong SharedPreferences.
 */
object AppSettings {
    private const val PREFS = "app_settings"
    private const val KEY_MAIN_URL = "main_screen_url"
    private const val KEY_SECONDARY_URL = "secondary_screen_url"
    private const val KEY_SECONDARY_ENABLED = "secondary_screen_enabled"
    private const val KEY_SECONDARY_RELOAD = "secondary_reload_enabled"
    private const val KEY_SECONDARY_RELOAD_SEC = "secondary_reload_sec"
    private const val KEY_KEEP_SCREEN_ON = "keep_screen_on"

    /**
     * Fetches the preferences on every call instead of caching them, so callers only need a
     * Context and there is no setup order to follow.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The elvis fallback turns a null from getString into an empty string, so callers never
     * receive null.
     */
    fun getMainScreenUrl(context: Context): String = prefs(context).getString(KEY_MAIN_URL, "") ?: ""
    fun setMainScreenUrl(context: Context, url: String) = prefs(context).edit().putString(KEY_MAIN_URL, url).apply()

    fun getSecondaryScreenUrl(context: Context): String = prefs(context).getString(KEY_SECONDARY_URL, "") ?: ""
    fun setSecondaryScreenUrl(context: Context, url: String) = prefs(context).edit().putString(KEY_SECONDARY_URL, url).apply()

    fun isSecondaryScreenEnabled(context: Context) = prefs(context).getBoolean(KEY_SECONDARY_ENABLED, false)
    fun setSecondaryScreenEnabled(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean(KEY_SECONDARY_ENABLED, enabled).apply()

    fun isSecondaryReloadEnabled(context: Context) = prefs(context).getBoolean(KEY_SECONDARY_RELOAD, false)
    fun setSecondaryReloadEnabled(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean(KEY_SECONDARY_RELOAD, enabled).apply()

    // 60 giây, như gợi ý của ô nhập trong SettingsDialog
    fun getSecondaryReloadSec(context: Context) = prefs(context).getInt(KEY_SECONDARY_RELOAD_SEC, 60)
    fun setSecondaryReloadSec(context: Context, seconds: Int) = prefs(context).edit().putInt(KEY_SECONDARY_RELOAD_SEC, seconds).apply()

    fun isKeepScreenOn(context: Context) = prefs(context).getBoolean(KEY_KEEP_SCREEN_ON, false)
    fun setKeepScreenOn(context: Context, keepOn: Boolean) = prefs(context).edit().putBoolean(KEY_KEEP_SCREEN_ON, keepOn).apply()
}
