/*
 * Custom-layout callback for the date picker that leaves the inflated picker layout untouched.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.view.View
import com.bigkoo.pickerview.listener.CustomListener

val CustomLayoutNoopListener = object : CustomListener {
    override fun customLayout(v: View?) {
        //do nothing
    }
}
