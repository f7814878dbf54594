package com.talreto.common.android.lib.util

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Bottom sheets that hold a caller-built view. */
object UtilBottomSheet {

    /** A bottom sheet holding [view], not yet shown; null without a context. */
    fun createBottomCommonView(view: View, context: Context?): BottomSheetDialog? {
        context ?: return null
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(view)
        return dialog
    }

    /** Shows [view] in a bottom sheet and returns the sheet, so the caller can dismiss it. */
    fun showBottomCommonView(view: View, context: Context): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    /**
     * Shows a date picker view in a bottom sheet. Dragging the sheet down would fight the picker's
     * wheels, so the sheet is not draggable; it closes on outside touch or back.
     */
    fun showBottomSelectDateView(view: View, context: Context): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(view)
        dialog.behavior.isDraggable = false
        dialog.show()
        return dialog
    }
}
