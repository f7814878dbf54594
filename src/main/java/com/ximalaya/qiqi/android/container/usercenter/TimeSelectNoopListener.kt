/*
 * Selection callback that ignores the confirmed date; SetupUserFragment stores the birthday from
 * the picker's selection-change listener instead.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Date

val TimeSelectNoopListener = object : OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        //do nothing
    }
}
