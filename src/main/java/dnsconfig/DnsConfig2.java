package dnsconfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings of the DNS cache. The defaults apply until the DNS config from the server
 * (DnsCacheConfig.applyConfig) replaces them.
 */
public class DnsConfig2 {

    /** Whether lookups may go to the HTTP DNS servers. */
    public static volatile boolean enabled = true;
    /** HTTP DNS server APIs named by the config. */
    public static List<String> httpdnsServerApi = new CopyOnWriteArrayList<>();
    /**
     * URL prefixes of the HTTP DNS servers, to which the host name is appended: the server APIs
     * the config names (the same list). Empty until configured.
     */
    public static List<String> prefixes = httpdnsServerApi;
    public static String dnspodServerApi = "";
    public static String udpdnsServerApi = "";
    public static boolean isMyHttpServer = true;
    public static boolean isDnspodServer = false;
    public static boolean isUdpdnsServer = false;

    /** Period of the cache's timer and the least time between two speed tests of one address. */
    public static long intervalMs = 60 * 1000L;
    /** At most this many addresses are kept per domain and handed out per lookup. */
    public static int maxIpCount = 3;
    /** At most this many domain entries are returned per lookup. */
    public static int maxDomainInfoCount = 5;
    /** A domain whose addresses all timed out in the speed test is not handed out. */
    public static boolean dropAllTimeoutDomains = true;
    public static boolean speedTestEnabled = false;
    public static boolean speedTestSwitch = false;
    public static boolean errorLogSwitch = false;
    public static int logCompressTimer = 0;
    public static int scheduleTimerInterval = 0;
    public static int retryIpNumber = 1;
    public static int domainMaxIpNumber = 3;
    public static int retryCountPerRequest = 1;
    /** After losing connectivity for longer than this (ms), the config is pulled again. */
    public static int loseConInitDur = 5 * 60 * 1000;
    /** Host to PCDN host. */
    public static Map<String, String> pcdnMap = new ConcurrentHashMap<>();

    private DnsConfig2() {
    }

}
