/*
 * Supplies the current process's name as a function value, turning a missing name into an empty
 * string.
 */
package com.ximalaya.qiqi.android.cocos.warm

import com.talreto.common.android.lib.util.UtilProcess

internal object CurrentProcessNameFunction : () -> String {
    override fun invoke(): String =
        UtilProcess.getProcessName(android.os.Process.myPid()).orEmpty()
}
