package modules.httpdns;

/**
 * The answer to one HTTP request: its body, or a failure.
 */
public interface HttpCallback {

    void responseSuccess(String result);

    void responseFail();
}
