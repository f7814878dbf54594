/*
 * An accompany list page that keeps the base list behaviour, sets its own log tag, and is created
 * with section_number 1 in its arguments bundle.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.os.Bundle
import com.talreto.common.android.lib.util.bindBundle

class AccompanyLatestFragment : AbstractAccompanyListFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logTag = "AccompanyLatestFragment"
    }

    companion object {
        fun newInstance(): AccompanyLatestFragment {
            return AccompanyLatestFragment().bindBundle {
                it.putInt("section_number", 1)
            }
        }
    }
}
