// Stand-in for the course engine runtime's helper (org.vallefen.lib.VallefenHelper): with no GL
// thread, GL work is posted to the main thread; terminateProcess ends this process.
package org.vallefen.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class VallefenHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
