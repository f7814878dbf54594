/*
 * Returns the tracing library's current UBT source data to the page as Gson-serialised JSON. Every
 * path inside the try answers success. A missing info object, a null ubtSource field, or any
 * exception yields the text "[]".
 */
package com.ximalaya.qiqi.android.jssdk;

import com.google.gson.Gson;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.xmtrace.model.UbtSourceInfo;
import com.ximalaya.ting.android.xmtrace.XmTrace;

import org.json.JSONObject;

/**
 * 获取 UBT 来源信息
 */

public class UbtSourceFetchAction extends BaseJsSdkAction {
    public UbtSourceFetchAction() {
    }

    @Override
    public void doAction(
            IJsSdkContainer jsSdkContiner,
            JSONObject jsonObject,
            AsyncCallback AsyncCallback,
            String currentCmp) {
        super.doAction(jsSdkContiner, jsonObject, AsyncCallback, currentCmp);

        try {
            UbtSourceInfo ubtSourceInfo = XmTrace.getInstance().getUbtSourceInfo();
            if (ubtSourceInfo != null && ubtSourceInfo.ubtSource != null) {
                Gson gson = new Gson();
                // Only the ubtSource field is serialised, not the whole info object.
                String json = gson.toJson(ubtSourceInfo.ubtSource);
                AsyncCallback.callback(NativeResponse.success(json));
            } else {
                AsyncCallback.callback(NativeResponse.success("[]"));
            }
        } catch (Exception e) {
            // Exceptions map to the same "[]" as missing data, so the page cannot tell the two
            // cases apart.
            AsyncCallback.callback(NativeResponse.success("[]"));
        }


    }


}
