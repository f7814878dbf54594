package apm.framework.shared.core.memory.process;

import android.app.Application;

/** The name of the process this code runs in. */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
