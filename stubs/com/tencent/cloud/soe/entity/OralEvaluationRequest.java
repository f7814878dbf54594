// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) request record, given to
// the listeners.
package com.tencent.cloud.soe.entity;

public class OralEvaluationRequest {
    public String voiceId;

    public OralEvaluationRequest(String voiceId) {
        this.voiceId = voiceId;
    }

    @Override
    public String toString() {
        return "OralEvaluationRequest{voiceId=" + voiceId + "}";
    }
}
