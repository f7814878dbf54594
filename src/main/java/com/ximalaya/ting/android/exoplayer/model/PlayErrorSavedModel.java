/*
 * Holds the details of one playback error and turns them into JSON for reporting. The constructor
 * only records the current network type in CommonInfo. Callers then fill the public fields and the
 * optional ExceptionModel and LocalExceptionModel parts. toJsonObject copies each field under a
 * key of the same name and nests each part as its own object, and toJsonString renders that object
 * as text.
 */
package com.ximalaya.ting.android.exoplayer.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.ximalaya.ting.android.xmutil.NetworkType;

import pcdn.ChunkUploader;

import org.json.JSONObject;

@Keep
public class PlayErrorSavedModel {

    public String playUrl;
    public String host;
    public String errorTime;
    public long errorMs;
    public boolean deleteSuccess;
    public String urlType;
    public String sampleRate;
    public String causeName;
    public String rootCauseName;
    public String renderName;
    public int playState;
    public String module;
    public ExceptionModel exceptionModel;
    public LocalExceptionModel localExceptionModel;
    public CommonInfo commonInfo;
    public String errorMsg;
    /**
     * Details of the exception behind the error; they are written under exceptionModel only when
     * this part is set.
     */
    @Keep
    public static class ExceptionModel {
        public String message;
        public String type;
        public int responseCode;
        public String responseMessage;
        public String detail;
        public String uri;
        public String host;
    }

    /**
     * Player-side error codes and flags; they are written under localExceptionModel only when this
     * part is set.
     */
    @Keep
    public static class LocalExceptionModel {
        public int what;
        public int extra;
        // 不可以是class类型
        public String cause;
        public boolean isFromServiceError;
        public String mRequestError;
        public int mPlayerType;
    }


    /**
     * Device context for the report; the constructor fills it.
     */
    @Keep
    public static class CommonInfo {
        public String networkType;
    }


    /**
     * The context is used only to read the network type. When no type is returned, "none" is
     * stored, so networkType is never null after construction.
     */
    public PlayErrorSavedModel(Context context) {
        commonInfo = new CommonInfo();
        //add network type
        NetworkType.NetWorkType networkType = NetworkType.getNetWorkType(context);
        if (networkType != null) {
            commonInfo.networkType = networkType.name();
        } else {
            commonInfo.networkType = "none";
        }
    }

    /**
     * Builds a new JSONObject on each call. JSONObject.put drops fields left null instead of
     * writing them. If any step throws, null is returned rather than a partly filled object.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("playUrl", playUrl);
            // playUrl is written again under sdkPcdnUrl, next to the result of
            // ChunkUploader.checkPcdn for the same URL.
            jsonObject.put("sdkPcdnUrl", playUrl);
            jsonObject.put("sdkPcdn", ChunkUploader.checkPcdn(playUrl));
            jsonObject.put("host", host);
            jsonObject.put("errorTime", errorTime);
            jsonObject.put("errorMs", errorMs);
            jsonObject.put("deleteSuccess", deleteSuccess);
            jsonObject.put("urlType", urlType);
            jsonObject.put("sampleRate", sampleRate);
            jsonObject.put("causeName", causeName);
            jsonObject.put("rootCauseName", rootCauseName);
            jsonObject.put("renderName", renderName);
            jsonObject.put("playState", playState);
            jsonObject.put("module", module);
            jsonObject.put("errorMsg", errorMsg);
            if(exceptionModel != null){
                JSONObject exceptionJson = new JSONObject();
                exceptionJson.put("message", exceptionModel.message);
                exceptionJson.put("type", exceptionModel.type);
                exceptionJson.put("responseCode", exceptionModel.responseCode);
                exceptionJson.put("responseMessage", exceptionModel.responseMessage);
                exceptionJson.put("detail", exceptionModel.detail);
                exceptionJson.put("uri", exceptionModel.uri);
                exceptionJson.put("host", exceptionModel.host);
                jsonObject.put("exceptionModel", exceptionJson);
            }
            if(localExceptionModel != null){
                JSONObject localExceptionJson = new JSONObject();
                localExceptionJson.put("what", localExceptionModel.what);
                localExceptionJson.put("extra", localExceptionModel.extra);
                localExceptionJson.put("cause", localExceptionModel.cause);
                localExceptionJson.put("isFromServiceError", localExceptionModel.isFromServiceError);
                localExceptionJson.put("mRequestError", localExceptionModel.mRequestError);
                localExceptionJson.put("mPlayerType", localExceptionModel.mPlayerType);
                jsonObject.put("localExceptionModel", localExceptionJson);
            }
            if(commonInfo != null){
                JSONObject commonInfoJson = new JSONObject();
                commonInfoJson.put("networkType", commonInfo.networkType);
                jsonObject.put("commonInfo", commonInfoJson);
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Returns an empty string when toJsonObject gives null, because the NullPointerException from
     * toString is caught here.
     */
    public String toJsonString() {
        String jsonString = "";
        try {
            jsonString = toJsonObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

}
