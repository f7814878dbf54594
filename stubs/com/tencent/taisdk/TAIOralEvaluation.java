// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) evaluator. The scoring service is not
// reachable here: an evaluation, started from a file or from recording, ends with an error to the
// listener (code ERROR_NO_SERVICE); recording state is kept so callers can start and stop.
package com.tencent.taisdk;

public class TAIOralEvaluation {
    /** Error code given when an evaluation cannot be scored. */
    public static final int ERROR_NO_SERVICE = -1;

    private TAIOralEvaluationListener listener;
    private TAIRecorderParam recorderParam;
    private boolean recording;

    public TAIOralEvaluationListener getListener() {
        return listener;
    }

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void setRecorderParam(TAIRecorderParam param) {
        this.recorderParam = param;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param) {
        recording = true;
    }

    public void stopRecordAndEvaluation() {
        if (!recording) return;
        recording = false;
        fail(null);
    }

    public boolean isRecording() {
        return recording;
    }

    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data) {
        fail(data);
    }

    private void fail(TAIOralEvaluationData data) {
        if (listener != null) {
            listener.onEvaluationError(data, new TAIError(ERROR_NO_SERVICE, "oral evaluation service unavailable"));
        }
    }
}
