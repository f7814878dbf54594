/*
 * Submits the current shared params, serialised with toString, together with the key given at
 * construction, on whatever thread runs the task. Exceptions and UnsatisfiedLinkError are only
 * printed.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于在后台线程提交当前参数及给定字符串
public class ContextStringTask implements Runnable {
    public final Context context;
    public final String key;

    public ContextStringTask(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            DUHelper.submitParamsWithKey(this.context, DUHelper.getParams().toString(), this.key);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
