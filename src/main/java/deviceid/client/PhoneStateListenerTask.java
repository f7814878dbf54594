/*
 * Loads the native library. If DUHelper is not yet initialized, it registers the shared instance
 * for signal-strength updates, attaches the context and prepares the app context. It then marks
 * the instance initialized.
 */
package deviceid.client;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.shuzilm.core.DUHelper;

// 任务类，用于后台加载 native 库并处理电话状态监听（异步）
public class PhoneStateListenerTask implements Runnable {
    public final Context context;

    public PhoneStateListenerTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            System.loadLibrary("du");
            // The initialized flag is set below even when this block is skipped, so repeat runs
            // only reload the library.
            if (!DUHelper.isInitialized(DUHelper.getInstance())) {
                // listen 需要在有 Looper 的线程中调用
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (Looper.myLooper() != null) {
                    TelephonyManager tm = (TelephonyManager) DUHelper.appContext.getSystemService("phone");
                    tm.listen(DUHelper.getInstance(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    DUHelper.attachContext(DUHelper.getInstance(), this.context);
                }

                // This runs whenever the block is entered, whether or not the listener was
                // registered above.
                DUHelper.prepareContext(DUHelper.appContext);
            }
            // Not reached when loadLibrary or any step above throws, so a failed run leaves the
            // instance uninitialized.
            DUHelper.setInitialized(DUHelper.getInstance(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
