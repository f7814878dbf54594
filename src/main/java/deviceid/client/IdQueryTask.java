/*
 * Calls queryIdWithExtra on the shared DUHelper with the app ID, channel and extra string. The
 * result goes to the FileUploader callback.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于在后台线程获取 ID 并回调
public class IdQueryTask implements Runnable {
    public final DUHelper helper;
    public final Context context;
    public final String appId;
    public final String channel;
    public final String extra;
    public final FileUploader callback;

    public IdQueryTask(DUHelper helper, Context context, String appId, String channel, String extra, FileUploader callback) {
        this.helper = helper;
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String id = DUHelper.queryIdWithExtra(DUHelper.getInstance(), this.context, this.appId, this.channel, this.extra);
            // Unlike the other ID tasks, there is no fallback here, so the callback may receive
            // null.
            if (this.callback != null) {
                this.callback.onResult(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
