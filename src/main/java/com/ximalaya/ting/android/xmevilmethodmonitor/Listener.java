/*
 * Receives slow-method events from AppMethodBeat and moves each one to the work handler as a
 * ReportRunnable, so hashing and reporting stay off the thread that raised the event.
 */
package com.ximalaya.ting.android.xmevilmethodmonitor;

import com.ximalaya.ting.android.xmuimonitorbase.core.AppMethodBeat;

import apm.framework.shared.core.thread.handler.HandlerProvider;

class Listener implements AppMethodBeat.EvilMethodCallback {

    public final InitRunnable initRunnable;

    public Listener(InitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public void onEvilMethod(String stack, int stackKey, long duration, long extral) {
        HandlerProvider.getWorkHandler().post(new ReportRunnable(this, stack, stackKey, duration, extral));
    }
}
