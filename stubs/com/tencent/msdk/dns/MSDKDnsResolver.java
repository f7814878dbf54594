// Stand-in for the Tencent HTTPDNS SDK's resolver (com.tencent.msdk.dns), which is not served; it
// keeps the config it is given and resolves nothing itself (lookups go to the system DNS).
package com.tencent.msdk.dns;

import android.content.Context;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private DnsConfig config;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsConfig config) {
        this.config = config;
    }

    public DnsConfig getConfig() {
        return config;
    }
}
