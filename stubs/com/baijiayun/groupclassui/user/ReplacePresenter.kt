// Stand-in for the live SDK's (com.baijiayun) full-stage dialog presenter: the group class router.
// No room server broadcasts user changes here, so there is nothing to subscribe to.
package com.baijiayun.groupclassui.user

import com.baijiayun.groupclassui.dialog.FullAndReplaceListener
import com.baijiayun.groupclassui.global.IRouter

class ReplacePresenter(private val view: FullAndReplaceListener, val router: IRouter) {
    fun subscribe() {}

    fun destroy() {}
}
