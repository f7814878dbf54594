/*
 * Receives A/B test id updates from the A/B test library and only writes each new id to the debug
 * log.
 */
package com.ximalaya.qiqi.android.startup

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmabtest.interfaces.IXAbTestIdObservable

class AbTestIdObserver : IXAbTestIdObservable {
    override fun update(xabtestId: String) {
        UtilLog.d("ABTestObservable", "-------log update xabtestId $xabtestId")
    }
}
