// Stand-in for the object storage SDK's (com.tencent.cos) upload task. No storage service is
// reachable here: once a result listener is set, the task reports a client failure
// (ERROR_NO_SERVICE).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class COSXMLUploadTask {
    /** Client error code given when an upload cannot reach the storage service. */
    public static final int ERROR_NO_SERVICE = 10004;

    private final CosXmlRequest request;

    COSXMLUploadTask(CosXmlRequest request) {
        this.request = request;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        if (listener != null) {
            listener.onFail(request, new CosXmlClientException(ERROR_NO_SERVICE, "object storage service unavailable"), null);
        }
    }
}
