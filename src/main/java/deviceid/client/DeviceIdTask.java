/*
 * Works like DeviceIdStringTask, but it reads the mode from the shared DUHelper instance and
 * reports through a FileUploader callback.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于在后台线程获取 Device ID 并回调
public class DeviceIdTask implements Runnable {
    public final DUHelper helper;
    public final Context context;
    public final String appId;
    public final String channel;
    public final FileUploader callback;

    public DeviceIdTask(DUHelper helper, Context context, String appId, String channel, FileUploader callback) {
        this.helper = helper;
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Mode is read when the task runs, not when it is built, so changes made after
            // queueing are picked up.
            int mode = DUHelper.getMode(DUHelper.getInstance());
            String devId = DUHelper.queryId(DUHelper.getInstance(), this.context, this.appId, this.channel, mode);
            // A null result is replaced with the fallback before delivery, so the callback gets
            // null only if getFallbackId returns null.
            if (this.callback != null) {
                if (devId == null) {
                    devId = DUHelper.getFallbackId(this.helper, this.context);
                }
                this.callback.onResult(devId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
