/*
 * Keeps the fragment's birthday string in step with the BirthdayView. A valid year and month are
 * formatted, stored and written back to the view, and an invalid value clears the string. The hint
 * changes only when the value flips between empty and filled, judged by the value held before this
 * call.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.view.BirthdayView

import app.shared.base.android.util.BirthdayUtil

class BirthdayChangeListener(
    private val fragment: SetupUserFragment,
) : BirthdayView.Callback {
    private fun showBirthdayPrompt() {
        with(fragment) {
            showBirthdayHint()
        }
    }

    private fun clearBirthdayPrompt() {
        with(fragment) {
            clearBirthdayHint()
        }
    }

    override fun valueChange(valid: Boolean, year: Int, month: Int) {
        UtilLog.d("SetupUserFragment", "-----birthday $valid $year $month")
        if (valid) {
            // 没填写的时候 => 填写 去掉提示
            if (fragment.birthday.isNullOrEmpty()) {
                // Posted to the root view, so the hint changes on a later main-thread pass;
                // skipped when there is no binding.
                fragment.bindingOrNull?.root?.post {
                    clearBirthdayPrompt()
                }
            }
            fragment.birthday = BirthdayUtil.formatYearMonth(year, month)
            fragment.getBirthdayView().setBirthdayText(fragment.birthday)
            UtilLog.d("SetupUserFragment", "-----birthday $valid $year $month all: ${fragment.birthday}")
        } else {
            // 填写的时候 => 清空 提示
            if (!fragment.birthday.isNullOrEmpty()) {
                fragment.bindingOrNull?.root?.post {
                    showBirthdayPrompt()
                }
            }
            // Set to empty rather than null; BirthdayFilledCheck treats both as unfilled.
            fragment.birthday = ""
        }
    }
}
