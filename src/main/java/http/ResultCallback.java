package http;

import org.json.JSONObject;

/** The result of one upload request, with the response body when there is one. */
public interface ResultCallback {

    void onComplete(HttpResult status, JSONObject obj);
}
