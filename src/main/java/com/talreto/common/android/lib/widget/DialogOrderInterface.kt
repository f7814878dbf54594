package com.talreto.common.android.lib.widget

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager

/**
 * A dialog that waits its turn among the app's pop-ups: it keeps the fragment manager, tag and
 * priority it is given, shows itself on [showDialog] and tells its dismiss listener when it closes,
 * so that the next one can show.
 */
interface DialogOrderInterface {
    var innerFragmentManager: FragmentManager?
    var innerTag: String?
    var dismissListener: DialogInterface.OnDismissListener?
    var dialogLevel: Int?

    fun showDialog()
    fun setDisMissListener(dismissListener: DialogInterface.OnDismissListener)
    fun attachFragmentManager(fragmentManager: FragmentManager?)
    fun attachTag(tag: String?)
    fun configurePriority(level: Int)
}
