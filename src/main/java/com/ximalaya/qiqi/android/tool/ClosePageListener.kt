package com.ximalaya.qiqi.android.tool

import androidx.lifecycle.Observer

/**
 * A page that can be closed from inside: the observer it holds is told the result when it closes.
 */
interface ClosePageListener {
    var closeListener: Observer<Int>?
}
