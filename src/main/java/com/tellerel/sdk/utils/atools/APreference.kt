/*
 * A property delegate over one shared SharedPreferences file, and init must run before any
 * delegated property is read or written. The runtime type of default chooses the getter, and the
 * type of the written value chooses the setter.
 */
package com.tellerel.sdk.utils.atools

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * A property kept in the SDK's SharedPreferences under key; String, Boolean, Int or Long.
 */
class APreference<T>(private val key: String, private val default: T) {
    companion object {
        lateinit var preferences: SharedPreferences

        fun init(context: Context, name: String) {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = with(preferences) {
        // A default of any other type makes every read throw IllegalArgumentException naming the
        // key.
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            else -> throw IllegalArgumentException(key)
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = preferences.edit()
        // A value of another type matches no branch and is not written.
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
        }
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read already sees the new value.
        editor.apply()
    }
}
