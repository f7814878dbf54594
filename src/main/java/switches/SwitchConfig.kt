package switches

import account2.GlobalMMKV

/**
 * Feature switches by name. A switch holds the value last stored under its name in the app's
 * global key-value store; one never stored, or a store not yet opened, gives the caller's default.
 */
object SwitchConfig {

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        GlobalMMKV.mmkv?.getBoolean(key, defaultValue) ?: defaultValue
}
