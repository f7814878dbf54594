// Stand-in for the speech evaluation SDK's (SingSound) engine base, com.xs.BaseSingEngine, which
// the project's SingEngine extends. There is no native engine and no scoring service here: the
// engine reports ready once created, and a started session begins and then ends with error
// ERROR_NO_SERVICE through the listener. The result plumbing SingEngine uses (notify..., build-
// EndResult) hands its data to the listener as the SDK does.
package com.xs;

import android.content.Context;

import com.constraint.AudioTypeEnum;
import com.constraint.AudioTypeForEvaEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.ResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSingEngine {
    /** End code given when a session cannot be scored. */
    public static final int ERROR_NO_SERVICE = 70002;

    protected final Context mContext;
    protected String mResultTag;
    protected long mEngineState;
    protected volatile boolean mIsRecording;

    private ResultListener listener;
    private AudioErrorCallback audioErrorCallback;
    private EvalReturnRequestIdCallback requestIdCallback;
    private WarrantIdNeedUpdateCallback warrantIdNeedUpdateCallback;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private AudioTypeForEvaEnum audioTypeForEva = AudioTypeForEvaEnum.WAV;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private String wavPath;
    private int vadEnable;
    private boolean openVad;
    private boolean volumeEnabled = true;
    private int enableRetry;
    private String warrantId;
    private long warrantExpireAt;
    private String wssUrl;

    protected BaseSingEngine(Context context) {
        mContext = context;
    }

    public abstract void ssoundCallBack(String tag, String s);

    public void setListener(ResultListener listener) { this.listener = listener; }
    public void setAudioErrorCallback(AudioErrorCallback callback) { audioErrorCallback = callback; }
    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback callback) { requestIdCallback = callback; }
    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) { warrantIdNeedUpdateCallback = callback; }
    public void setServerType(CoreProvideTypeEnum type) { serverType = type; mResultTag = type.getValue(); }
    public void setAudioType(AudioTypeEnum type) { audioType = type; }
    public void setAudioTypeForEva(AudioTypeForEvaEnum type) { audioTypeForEva = type; }
    public void setWavPath(String path) { wavPath = path; }
    public void setVadEnable(int enable) { vadEnable = enable; }
    public void setOpenVad(boolean open, String resourcePath) { openVad = open; }
    public void disableVolume() { volumeEnabled = false; }
    public void setEnableRetry(int retry) { enableRetry = retry; }
    public void setAuthInfo(String warrantId, long expireAt) { this.warrantId = warrantId; warrantExpireAt = expireAt; }
    public void setStartCfg(JSONObject cfg) { startCfg = cfg; }

    public void setNewCfg(JSONObject cfg) {
        newCfg = cfg;
    }

    /** Creates the engine from the configuration; with no native part to load, it is ready at once. */
    public void createEngine() {
        if (listener != null) listener.onReady();
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        json.put("provideType", serverType.getValue());
        return json;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("request", request);
        if (warrantId != null) json.put("warrantId", warrantId);
        return json;
    }

    public void start() {
        mIsRecording = true;
        if (listener != null) listener.onBegin();
        stop();
    }

    public void startWithPCM(String path) {
        if (listener != null) listener.onBegin();
        buildEndResult(ERROR_NO_SERVICE, "evaluation service unavailable");
    }

    public void stop() {
        if (!mIsRecording) return;
        mIsRecording = false;
        if (listener != null) listener.onRecordStop();
        buildEndResult(ERROR_NO_SERVICE, "evaluation service unavailable");
    }

    public void cancel() {
        mIsRecording = false;
    }

    protected void updateWssUrl(String s) {
        wssUrl = s;
    }

    protected void notifyUpdateVolume(int volume) {
        if (volumeEnabled && listener != null) listener.onUpdateVolume(volume);
    }

    protected void notifyBackVadTimeOut() {
        if (listener != null) listener.onBackVadTimeOut();
    }

    protected void notifyFrontVadTimeOut() {
        if (listener != null) listener.onFrontVadTimeOut();
    }

    protected void notifyResult(JSONObject json) {
        if (listener != null) listener.onResult(json);
    }

    protected void notifyRealTimeEval(JSONObject json) {
        if (listener != null) listener.onResult(json);
    }

    protected void buildEndResult(int code, String message) {
        if (listener != null) listener.onEnd(new ResultBody(code, message, null));
    }

    protected void buildEndResult(int code, String message, String tag) {
        buildEndResult(code, message);
    }

    /** The SDK's error path: the raw error text goes out as the result of a failed session. */
    protected void buildEndResult(String tag, String s) {
        int code = ERROR_NO_SERVICE;
        try {
            code = new JSONObject(s).optInt("errId", code);
        } catch (JSONException ignored) {
        }
        if (listener != null) listener.onEnd(new ResultBody(code, "error", s));
    }
}
