/*
 * Stand-in for the device-id SDK's AIClient (cn.shuzilm.core), which is not served. It only
 * records that it was started, for AIClientTask.
 */
package cn.shuzilm.core;

import android.content.Context;

public class AIClient {
    public final Context context;
    public volatile boolean started;

    public AIClient(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }
}
