package com.ximalaya.ting.android.host.manager.login.model

/**
 * The popup the login server sends with a refused login (e.g. a device or account limit): shown
 * as a dialog with this title, text and button label.
 */
class MessagePopupVO {
    var title: String? = null
    var content: String? = null
    var buttonText: String? = null
}
