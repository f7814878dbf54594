/*
 * Gives the A/B test library a key-value store backed by the global MMKV instance. spProvide
 * ignores both the context and the preferences name, so every name shares one store. Every
 * operation goes through the nullable GlobalMMKV.mmkv. When it is null, writes, removes and clears
 * do nothing, getString returns null rather than def, and contains returns false.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import account2.GlobalMMKV
import com.ximalaya.ting.android.xmabtest.interfaces.ISpProvider
import com.ximalaya.ting.android.xmabtest.interfaces.ISpUtils

class MmkvSpProvider : ISpProvider {

    override fun spProvide(context: Context, sharedPreferencesName: String): ISpUtils {
        return MmkvSpUtils()
    }

    class MmkvSpUtils : ISpUtils {
        override fun putString(key: String, value: String?) {
            GlobalMMKV.mmkv?.putString(key, value)
        }

        override fun getString(key: String, def: String?): String? {
            return GlobalMMKV.mmkv?.getString(key, def)

        }

        override fun contains(key: String): Boolean {
            return GlobalMMKV.mmkv?.containsKey(key) ?: false
        }

        override fun clear() {
            GlobalMMKV.mmkv?.clear()
        }

        override fun remove(key: String) {
            GlobalMMKV.mmkv?.removeValueForKey(key)
        }

    }
}
