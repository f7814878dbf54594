/*
 * Shared helpers for JS storage actions: a component id taken from the page URL and a key/value
 * JSON reply.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.net.Uri;

import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStorageAction extends BaseJsSdkAction {

    /**
     * Only http and https URLs yield an id, which is their host part; any other scheme gives an
     * empty string.
     */
    public String getCompId(String url) {
        String compId = "";
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Uri uri = Uri.parse(url);
            compId = uri.getHost();
        }
        return compId;
    }

    public JSONObject makeReturnJson(String key, String value) throws JSONException {
        JSONObject returnData = new JSONObject();
        returnData.put("key", key);
        returnData.put("value", value);
        return returnData;
    }


}
