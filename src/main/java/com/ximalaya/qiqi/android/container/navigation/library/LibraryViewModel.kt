/*
 * Exposes a read-only LiveData text that starts with a fixed message.
 */
package com.ximalaya.qiqi.android.container.navigation.library

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LibraryViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    /**
     * Only this class can set values through the private mutable field.
     */
    val text: LiveData<String> = _text
}
