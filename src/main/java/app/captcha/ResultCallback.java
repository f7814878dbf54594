package app.captcha;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * 成功回调
     * @param data 返回的数据
     */
    void onSuccess(String data);

    /**
     * 失败回调
     */
    void onFail(int code, String msg);
}
