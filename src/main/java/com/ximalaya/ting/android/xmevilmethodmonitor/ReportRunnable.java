/*
 * Builds an EvilMethodModel from one event on the work thread and passes it to the module callback
 * with the module's name and type pair.
 */
package com.ximalaya.ting.android.xmevilmethodmonitor;

import android.text.TextUtils;

import apm.framework.shared.core.log.Logger;
import apm.framework.shared.core.module.util.ProcessUtil;

class ReportRunnable implements Runnable {
    public final Listener listener;
    final String stack;
    final int stackKey;
    final long duration;
    final long extral;

    ReportRunnable(Listener listener, String stack, int stackKey, long duration, long extral) {
        this.listener = listener;
        this.stack = stack;
        this.stackKey = stackKey;
        this.duration = duration;
        this.extral = extral;
    }

    @Override
    public void run() {
        EvilMethodModel model = new EvilMethodModel();
        // The process name is set before the checks below, but the model is only used when they
        // pass.
        model.processName = ProcessUtil.getProcessName(listener.initRunnable.application);
        try {
            // Events with an empty stack, a zero key or a zero duration are dropped without a
            // report; any exception while building or reporting is printed and swallowed.
            if (!TextUtils.isEmpty(stack) && stackKey != 0 && duration != 0) {
                model.stackKey = stackKey;
                model.stack = stack;
                model.duration = duration;
                model.extral = extral + "";
                model.signature = ApmEvilMethodModule.md5(stack);
                Logger.debug("ApmEvilMethodModule", model.toString());
                listener.initRunnable.callback.report(listener.initRunnable.module.getModuleName(), ApmEvilMethodModule.TYPE, ApmEvilMethodModule.SUB_TYPE, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
