// Stand-in for the cloud SDK foundation's (com.tencent.qcloud) credentials: a secret id and key.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
