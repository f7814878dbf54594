package com.ximalaya.ting.android.xmabtest.interfaces

import android.content.Context

/**
 * Gives the A/B test module its store by name.
 */
interface ISpProvider {
    fun spProvide(context: Context, sharedPreferencesName: String): ISpUtils
}
