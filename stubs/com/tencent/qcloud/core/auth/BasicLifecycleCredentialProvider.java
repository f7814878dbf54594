// Stand-in for the cloud SDK foundation's (com.tencent.qcloud) caching credential source: it keeps
// the credentials from fetchNewCredentials() until they are no longer valid, then fetches again.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudCredentials getCredentials() {
        if (credentials == null || !credentials.isValid()) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() {
        credentials = fetchNewCredentials();
    }
}
