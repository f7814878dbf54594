/*
 * Does the same steps as ApiInitAndReportTask: set the key option, fill params and extras, then
 * serialise them. The only difference is that it finishes with submitParams rather than
 * submitParamsAndReport. Exceptions and UnsatisfiedLinkError are printed and dropped.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于初始化 API
public class ApiInitTask implements Runnable {
    public final Context context;
    public final String apiKeyOption;
    public final String channel;

    public ApiInitTask(Context context, String apiKeyOption, String channel) {
        this.context = context;
        this.apiKeyOption = apiKeyOption;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            DUHelper.setOption("apiKey", DUHelper.getApiKey());
            DUHelper.fillParams(DUHelper.getInstance(), context, DUHelper.getParams(),apiKeyOption);
            DUHelper.fillExtras(DUHelper.getInstance(), DUHelper.getExtras(), channel);
            // The shared objects are filled by the two calls above, so their toString output
            // reflects this run's channel and apiKeyOption.
            DUHelper.submitParams(context, DUHelper.getParams().toString(), DUHelper.getExtras().toString());
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
