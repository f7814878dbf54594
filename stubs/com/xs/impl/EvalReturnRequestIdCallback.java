// Stand-in for the speech evaluation SDK's (SingSound, com.xs.impl) request id callback.
package com.xs.impl;

public interface EvalReturnRequestIdCallback {
    void onRequestId(String requestId);
}
