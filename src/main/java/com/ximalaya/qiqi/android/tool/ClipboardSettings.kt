/*
 * Persists one clipboard on/off switch in GlobalMMKV; reads default to enabled when the key is
 * absent or the store is null, and writes to a null store are dropped.
 */
package com.ximalaya.qiqi.android.tool

import account2.GlobalMMKV

object ClipboardSettings {

    private const val KEY_CLIPBOARD_ENABLED = "key_clipboard_enabled"

    fun isClipboardEnabled(): Boolean {
        return GlobalMMKV.mmkv?.getBoolean(KEY_CLIPBOARD_ENABLED, true) ?: true
    }

    fun setClipboardEnabled(enabled: Boolean) {
        GlobalMMKV.mmkv?.putBoolean(KEY_CLIPBOARD_ENABLED, enabled)
    }
}
