package app.captcha.callback;

import android.content.Context;

/**
 * 关联context的回调
 */
public interface ContextCallback {

    /**
     * @param context 关联的context
     * @param data    回调的数据
     */
    void onResult(Context context, String data);
}
