package com.talreto.common.android.lib.widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet holding a caller-built view (UtilBottomSheet creates it); shown on demand. */
class CommonBottomDialog(context: Context) : BottomSheetDialog(context) {

    /** Shows the sheet unless it is already showing. */
    fun showDialog() {
        if (!isShowing) {
            show()
        }
    }
}
