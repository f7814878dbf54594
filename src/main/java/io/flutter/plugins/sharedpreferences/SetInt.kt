/*
 * Writes a Long under a DataStore long key made from the given name, inside a suspending edit on
 * the store for the plugin's context.
 */
package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

internal suspend fun setIntPreference(
    key: String,
    plugin: SharedPreferencesPlugin,
    value: Long
) {
    val dataStoreKey = longPreferencesKey(key)
    plugin.context.getDataStore().edit { preferences ->
        preferences[dataStoreKey] = value
    }
}
