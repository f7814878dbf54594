package com.ximalaya.ting.android.xmpointtrace

import android.content.Context

/**
 * Entry of the point-trace (tracking point inspection) module, made once per process with the
 * application context after the tracking module has started.
 */
class XMPointTraceApi private constructor(val context: Context) {

    companion object {
        @Volatile
        private var instance: XMPointTraceApi? = null

        @JvmStatic
        fun getInstance(context: Context): XMPointTraceApi {
            return instance ?: synchronized(this) {
                instance ?: XMPointTraceApi(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
