package apm.lib.core.runtime.memory.util;

import android.os.Process;

import com.talreto.common.android.lib.util.UtilProcess;

/** The name of the running process, as the common library reads it (empty when it can't be read). */
public class ProcessNameUtil {

    public static String getProcessName() {
        String name = UtilProcess.INSTANCE.getProcessName(Process.myPid());
        return name == null ? "" : name;
    }
}
