/*
 * Stores booleans in one private preferences file named ttpcore, so every instance, including one
 * made after a restart, reads the same values.
 */
package com.privotec.ttplugins.ttpcore.common

import android.content.Context

/**
 * Values kept in the app's SharedPreferences, so that they stay across restarts.
 */
class TTPLocalStorage(context: Context) {
    private val preferences = context.getSharedPreferences("ttpcore", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
