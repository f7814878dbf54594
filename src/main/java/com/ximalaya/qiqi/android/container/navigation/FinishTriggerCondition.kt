/*
 * Callback with no arguments; each call marks one condition as finished on the shared
 * TriggerManager.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.talreto.common.android.lib.tools.trigger.TriggerManager

private object FinishTriggerCondition : () -> Unit {

    override fun invoke() {
        TriggerManager.finishOneCondition()
    }
}
