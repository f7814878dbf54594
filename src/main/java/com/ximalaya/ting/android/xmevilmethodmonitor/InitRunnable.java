/*
 * Carries the module, application and callback that later reports reach through Listener, and on
 * run wires reporting into AppMethodBeat.
 */
package com.ximalaya.ting.android.xmevilmethodmonitor;

import android.app.Application;

import com.ximalaya.ting.android.xmuimonitorbase.core.AppMethodBeat;

import apm.framework.shared.core.module.ModuleCallback;

class InitRunnable implements Runnable {
    public final ApmEvilMethodModule module;
    public final Application application;
    public final ModuleCallback callback;

    public InitRunnable(ApmEvilMethodModule module, Application application, ModuleCallback callback) {
        this.module = module;
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The static callback is set before onStart so it is in place when tracing begins; each
        // run replaces any earlier callback.
        AppMethodBeat.evilMethodCallback = new Listener(this);

        AppMethodBeat.getInstance().onStart();
    }
}
