// Stand-in for the object storage SDK's (com.tencent.cos) upload task. Once a result listener is
// set, a worker puts the file to the storage service at {app.server}/storage/{bucket}/{key} (the
// local backend's object store), with the credential source's session token; the object's address
// is the result's accessUrl. A missing file, an unreachable or unset service and the service's
// refusals (its error code) go to onFail.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class COSXMLUploadTask {
    /** Client error code given when the file to upload does not exist. */
    public static final int ERROR_NO_SOURCE = 10003;
    /** Client error code given when an upload cannot reach the storage service. */
    public static final int ERROR_NO_SERVICE = 10004;

    private final CosXmlRequest request;
    private final QCloudCredentialProvider credentialProvider;
    private final String srcPath;

    COSXMLUploadTask(CosXmlRequest request, QCloudCredentialProvider credentialProvider, String srcPath) {
        this.request = request;
        this.credentialProvider = credentialProvider;
        this.srcPath = srcPath;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        if (listener != null) {
            new Thread(() -> upload(listener), "cos-upload").start();
        }
    }

    private void upload(CosXmlResultListener listener) {
        File file = new File(srcPath);
        String server = System.getProperty("app.server");
        if (!file.isFile()) {
            listener.onFail(request, new CosXmlClientException(ERROR_NO_SOURCE, "no such file: " + srcPath), null);
            return;
        }
        if (server == null) {
            listener.onFail(request, new CosXmlClientException(ERROR_NO_SERVICE, "object storage service unavailable"), null);
            return;
        }
        String url = server.replaceFirst("/+$", "") + "/storage/" + request.bucket + "/" + request.cosPath;
        try {
            QCloudCredentials credentials = credentialProvider.getCredentials();
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            if (credentials instanceof SessionQCloudCredentials) {
                http.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (OutputStream out = http.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            int status = http.getResponseCode();
            if (status / 100 != 2) {
                String code;
                try (InputStream err = http.getErrorStream()) {
                    code = err == null ? String.valueOf(status) : new String(err.readAllBytes(), StandardCharsets.UTF_8);
                }
                listener.onFail(request, null, new CosXmlServiceException(code, "HTTP " + status));
                return;
            }
            CosXmlResult result = new CosXmlResult();
            result.accessUrl = url;
            listener.onSuccess(request, result);
        } catch (IOException e) {
            listener.onFail(request, new CosXmlClientException(ERROR_NO_SERVICE, e.toString()), null);
        }
    }
}
