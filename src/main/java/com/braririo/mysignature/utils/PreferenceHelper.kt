/*
 * Wraps the app's default SharedPreferences with typed get and set calls. Each call looks the
 * preferences up again from the given context. The setters use apply, so the value changes in
 * memory at once and is written to disk in the background. The key constants name the flags and
 * colours that screens and tests share.
 */
package com.braririo.mysignature.utils

import android.content.Context
import android.preference.PreferenceManager

/**
 * Reads and writes the default shared preferences, the ones the settings screen writes, so a key
 * here is also a key of res/xml/settiings_preference.xml.
 */
object PreferenceHelper {
    /**
     * When this flag is false, HomeActivity runs the six-step intro overlay. The flag turns true
     * only after the last step closes.
     */
    const val SP_INTRO_MANUAL_SIGNATURE = "SP_INTRO_MANUAL_SIGNATURE"
    const val SP_INTRO_APP = "SP_INTRO_APP"
    const val SP_BG_COLOR_1 = "SP_BG_COLOR_1"
    const val SP_BG_COLOR_2 = "SP_BG_COLOR_2"
    const val SP_PEN_TEXT_COLOR = "SP_PEN_TEXT_COLOR"
    /**
     * Boolean flag: true draws the pad background as a gradient of the two colours, and false
     * draws plain SP_BG_COLOR_1.
     */
    const val SP_BACKGROUND_COLOR_TYPE = "SP_BACKGROUND_COLOR_TYPE"
    const val SP_PRIVACY_POLICY = "SP_PRIVACY_POLICY"
    const val SP_ADMOB = "SP_ADMOB"

    fun getSPBoolean(context: Context, key: String, defaultValue: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue)

    fun setSPBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    fun getSPInt(context: Context, key: String, defaultValue: Int) =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue)

    fun setSPInt(context: Context, key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply()
    }
}
