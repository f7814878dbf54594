// Stand-in for the cloud SDK foundation's (com.tencent.qcloud) credential source.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials();

    void refresh();
}
