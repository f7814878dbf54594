// Stand-in for Tencent Cloud ASR's QCloudFlashRecognizer (the SDK is not served). The recognition
// runs in the vendor's cloud, which is not reachable here: a request for a missing file fails with
// FileNotFoundException, any other request reports to the listener that the service is
// unavailable. Nothing is sent.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class QCloudFlashRecognizer {
    private final String appId;
    private final String secretId;
    private final String secretKey;
    private QCloudFlashRecognizerListener callback;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    public void recognize(QCloudFlashRecognitionParams params) throws Exception {
        String path = params == null ? null : params.path;
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("audio file not found: " + path);
        }
        if (callback != null) {
            callback.recognizeResult(params, null,
                    new IOException("flash recognition service unavailable (app " + appId + ")"));
        }
    }
}
