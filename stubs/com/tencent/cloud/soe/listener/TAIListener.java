// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) session listener.
package com.tencent.cloud.soe.listener;

import com.tencent.cloud.soe.entity.ClientException;
import com.tencent.cloud.soe.entity.OralEvaluationRequest;
import com.tencent.cloud.soe.entity.ServerException;

public interface TAIListener {
    void onError(OralEvaluationRequest request, ClientException clientException,
                 ServerException serverException, String msg);

    void onFinish(String result);

    void onMessage(String msg);

    void onVad();

    void onVolumeDb(float volumeDb);
}
