/*
 * Records Radiolist tab events, each sending the caller's tab string under tablist: select (59350)
 * and tap (59349) are click events, while view uses pageView with the Radiolist page name.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.model.Trace

object RadioListTracker {
    fun trackTabSelect(tab: String) {
        Trace().click(59350)
            .put("tablist", tab)
            .put("currPage", "Radiolist")
            .createTrace()
    }

    fun trackTabTap(tab: String) {
        Trace().click(59349)
            .put("tablist", tab)
            .put("currPage", "Radiolist")
            .createTrace()
    }

    fun trackTabView(tab: String) {
        Trace().pageView(59347, "Radiolist")
            .put("tablist", tab)
            .put("currPage", "Radiolist")
            .createTrace()
    }
}
