package apm.framework.shared.core.module.util;

import android.content.Context;

import com.ximalaya.ting.kid.baseutils.ProcessUtils;

/** The name of the current process, as the app's process helper finds it. */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        return ProcessUtils.getCurProcessName(context);
    }
}
