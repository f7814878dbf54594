// Stand-in for the cloud SDK foundation's (com.tencent.qcloud) credentials with a validity window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    boolean isValid();
}
