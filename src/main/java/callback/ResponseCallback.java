package callback;

import org.json.JSONObject;

import http.HttpResult;

/**
 * The answer to one file's upload, under its record key, with the response body when there is one.
 */
public interface ResponseCallback {

    void onResult(String recordKey, HttpResult result, JSONObject response);
}
