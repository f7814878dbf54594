/*
 * Holds a fixed placeholder string as read-only LiveData, backed by a private mutable holder that
 * is set once at construction.
 */
package com.ximalaya.qiqi.android.container.navigation.library

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val mutableText = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = mutableText
}
