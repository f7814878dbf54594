/*
 * Looks up an ID through DUHelper on a background thread using the mode given by the caller. It
 * then passes the ID to the StringResultCallback. If the lookup returns null, a fallback ID from
 * the stored helper is delivered instead.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于在后台线程获取 Device ID 并通过 StringResultCallback 回调
public class DeviceIdStringTask implements Runnable {
    public final DUHelper helper;
    public final Context context;
    public final String appId;
    public final String channel;
    public final int mode;
    public final StringResultCallback callback;

    public DeviceIdStringTask(DUHelper helper, Context context, String appId, String channel, int mode, StringResultCallback callback) {
        this.helper = helper;
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The lookup uses the shared DUHelper instance, while the fallback below uses the
            // helper passed in.
            String devId = DUHelper.queryId(DUHelper.getInstance(), this.context, this.appId, this.channel, this.mode);
            // With a null callback the lookup still runs but its result is discarded, and no
            // fallback is computed.
            if (this.callback != null) {
                if (devId == null) {
                    devId = DUHelper.getFallbackId(this.helper, this.context);
                }
                this.callback.onResult(devId);
            }
        } catch (Exception e) {
            // An exception here means the callback is never called, so a caller waiting on a latch
            // must use a timed wait.
            e.printStackTrace();
        }
    }
}
