package com.ximalaya.qiqi.android.base

import com.talreto.common.android.lib.widget.CommonDialog

/**
 * A screen that holds one common dialog at a time.
 */
interface DialogHost {
    var commonDialog: CommonDialog?
}
