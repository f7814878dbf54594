// Stand-in for the Tencent HTTPDNS SDK's DnsConfig (com.tencent.msdk.dns), which is not served;
// the builder keeps the settings the app gives.
package com.tencent.msdk.dns;

import java.util.Arrays;
import java.util.List;

public class DnsConfig {

    public final String dnsId;
    public final String dnsKey;
    public final boolean desHttp;
    public final int logLevel;
    public final boolean useExpiredIp;
    public final boolean cachedIp;
    public final int timeoutMills;
    public final List<String> preLookupDomains;

    DnsConfig(Builder b) {
        dnsId = b.dnsId;
        dnsKey = b.dnsKey;
        desHttp = b.desHttp;
        logLevel = b.logLevel;
        useExpiredIp = b.useExpiredIp;
        cachedIp = b.cachedIp;
        timeoutMills = b.timeoutMills;
        preLookupDomains = b.preLookupDomains;
    }

    public static class Builder {
        String dnsId = "";
        String dnsKey = "";
        boolean desHttp;
        int logLevel;
        boolean useExpiredIp;
        boolean cachedIp;
        int timeoutMills = 2000;
        List<String> preLookupDomains = Arrays.asList();

        public Builder dnsId(String id) { dnsId = id; return this; }

        public Builder desHttp() { desHttp = true; return this; }

        public Builder dnsKey(String key) { dnsKey = key; return this; }

        public Builder logLevel(int level) { logLevel = level; return this; }

        public Builder setUseExpiredIpEnable(boolean enable) { useExpiredIp = enable; return this; }

        public Builder setCachedIpEnable(boolean enable) { cachedIp = enable; return this; }

        public Builder timeoutMills(int mills) { timeoutMills = mills; return this; }

        public Builder preLookupDomains(String... domains) { preLookupDomains = Arrays.asList(domains); return this; }

        public DnsConfig build() { return new DnsConfig(this); }
    }
}
