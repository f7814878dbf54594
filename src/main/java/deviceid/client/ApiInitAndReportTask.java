/*
 * Sets the API key option, fills the params and extras objects held by DUHelper, and submits both
 * as strings with a report. Any Exception or UnsatisfiedLinkError is printed and swallowed, so the
 * thread running this task keeps going.
 */
package deviceid.client;

import android.content.Context;

import cn.shuzilm.core.DUHelper;

// 任务类，用于初始化 API 并提交参数
public class ApiInitAndReportTask implements Runnable {
    public final Context context;
    public final String apiKeyOption;
    public final String channel;

    public ApiInitAndReportTask(Context context, String apiKeyOption, String channel) {
        this.context = context;
        this.apiKeyOption = apiKeyOption;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            DUHelper.setOption("apiKey", DUHelper.getApiKey());
            // Both fill calls must run before the submit line, because it serialises these same
            // shared params and extras objects with toString.
            DUHelper.fillParams(DUHelper.getInstance(), context, DUHelper.getParams(),apiKeyOption);
            DUHelper.fillExtras(DUHelper.getInstance(), DUHelper.getExtras(), channel);
            DUHelper.submitParamsAndReport(context, DUHelper.getParams().toString(), DUHelper.getExtras().toString());
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
