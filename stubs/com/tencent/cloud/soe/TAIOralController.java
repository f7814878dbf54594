// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) session controller. The
// scoring service is not reachable here: starting a session reports a client error
// (ERROR_NO_SERVICE) to the listener; stop and cancel end nothing further.
package com.tencent.cloud.soe;

import com.tencent.cloud.soe.entity.ClientException;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.TAIConfig;
import com.tencent.cloud.soe.listener.OralEvaluationStateListener;
import com.tencent.cloud.soe.listener.TAIListener;

public class TAIOralController {
    /** Client error code given when a session cannot be scored. */
    public static final int ERROR_NO_SERVICE = -100;

    private final TAIConfig config;

    public TAIOralController(TAIConfig config) {
        this.config = config;
    }

    public void startOralEvaluation(TAIListener listener) {
        startOralEvaluation(listener, null);
    }

    public void startOralEvaluation(TAIListener listener, OralEvaluationStateListener stateListener) {
        if (listener != null) {
            listener.onError(new OralEvaluationRequest(config.token),
                    new ClientException(ERROR_NO_SERVICE, "oral evaluation service unavailable"), null,
                    "oral evaluation service unavailable");
        }
    }

    public void stopOralEvaluation() {
    }

    public void cancelOralEvaluation() {
    }
}
