/*
 * Callbacks for configuration loading: start, error and success per request, each with a
 * ConfigPullRecord, and for init as a whole.
 */
package dnscache;

public interface ConfigListener {

    void onConfigRequestStart(ConfigPullRecord record);

    void onConfigRequestError(ConfigPullRecord record);

    void onConfigRequestSuccess(ConfigPullRecord record);

    void onConfigInitStart();

    void onConfigInitError(int errorCode, String errorMessage);

    void onConfigInitSuccess();
}
