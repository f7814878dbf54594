// Stand-in for the Flutter shared_preferences plugin (io.flutter.plugins.sharedpreferences, not
// served): the plugin with the context it is attached to, and the plugin's preferences DataStore
// (the file datastore/FlutterSharedPreferences.preferences_pb under the app's files), one per process.
package io.flutter.plugins.sharedpreferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

class SharedPreferencesPlugin(val context: Context)

private var dataStore: DataStore<Preferences>? = null

@Synchronized
fun Context.getDataStore(): DataStore<Preferences> = dataStore
    ?: PreferenceDataStoreFactory.create {
        File(applicationContext.filesDir, "datastore/FlutterSharedPreferences.preferences_pb")
    }.also { dataStore = it }
