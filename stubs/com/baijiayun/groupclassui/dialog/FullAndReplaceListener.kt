// Stand-in for the live SDK's (com.baijiayun) group class listener of the full-stage dialog.
package com.baijiayun.groupclassui.dialog

interface FullAndReplaceListener {
    fun notifyActiveUserDataChange()
    fun notifyUserDataChange()
}
