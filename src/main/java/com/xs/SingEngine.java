/*
 * Handles each evaluation callback string from the engine by parsing it as JSON and routing it by
 * its keys. An error, a final result or an unparseable string each ends with a call to
 * buildEndResult. Voice-activity and volume updates and partial results only notify listeners and
 * leave the session open.
 */
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.tt.SSound;
import com.xs.utils.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    private SingEngine(Context context) {
        super(context);
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    /**
     * Forwards the final JSON to SSound.ssound_log only when mResultTag equals the NATIVE provider
     * value; a null tag skips logging.
     */
    private void ssound_log(JSONObject json) {
        if (mResultTag == null) {
            return;
        }
        if (mResultTag.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            SSound.ssound_log(mEngineState, json.toString());
        }
    }

    @Override
    public void ssoundCallBack(String CB_tag, String s) {
        final long start = System.currentTimeMillis();
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: start " + s + "  thread:" + Thread.currentThread().getId());

        try {
            JSONObject json = new JSONObject(s);
            //识别错误
            if (json.has("errId")) {
                // For an error, recording is stopped first so the end result is built after audio
                // capture has ended.
                updateWssUrl(s);
                if (mIsRecording) {
                    stop();
                }
                buildEndResult(CB_tag, s);
            } else if (json.has("vad_status") || json.has("sound_intensity")) {
                //识别中间状态vad、音量变化
                int vad_status = json.optInt("vad_status");
                LocalLog.e("vad_status", vad_status + "");
                //实时音量的变化
                notifyUpdateVolume(json.optInt("sound_intensity"));

                //尾部静默
                if (vad_status == 2 && mIsRecording) {
                    // vad_status 2 while recording both stops capture and reports the trailing
                    // timeout, whereas 3 only reports the leading timeout and keeps recording.
                    stop();
                    // 录音后半段超时
                    notifyBackVadTimeOut();
                }
                //头部静默
                if (vad_status == 3 && mIsRecording) {
                    // 录音前半段超时
                    notifyFrontVadTimeOut();
                }
                LocalLog.w("MainActivity_Log", "vad_status: " + json.optInt("vad_status"));
            } else if (json.has("eof")) {
                // An eof of 1 marks the final result. Any other eof value, including a missing
                // number read as 0, is a real-time partial result.
                if (json.optInt("eof") == 1) {
                    //表示最终结果
                    notifyResult(json);
                    buildEndResult(0, "success", CB_tag);
                    ssound_log(json);
                } else {
                    //中间结果回调，实时评测
                    notifyRealTimeEval(json);
                }
            } else {
                //最终结果返回
                notifyResult(json);
                // A message with none of the checked keys is treated as a final result.
                buildEndResult(0, "success", CB_tag);
                ssound_log(json);
            }
        } catch (JSONException e) {
            // Any string that is not valid JSON ends the session with code 70001.
            buildEndResult(70001, "server result string error");
            LocalLog.w("MainActivity_Log", "result: " + s);
            SSound.ssound_log(mEngineState, "Error resault can't covert to json: " + s);
            e.printStackTrace();
        }
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId()+"  time:  "+(System.currentTimeMillis()-start));
    }
}
