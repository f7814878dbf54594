// Stand-in for Tencent Cloud ASR's QCloudFlashRecognizerListener (the SDK is not served): told the
// outcome of one flash recognition, the JSON result or the exception that stopped it.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

public interface QCloudFlashRecognizerListener {
    void recognizeResult(QCloudFlashRecognitionParams params, String result, Exception exception);
}
