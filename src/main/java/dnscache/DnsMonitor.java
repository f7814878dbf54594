/*
 * Implements DnsListener to time the phases of the DNS cache and report each of them once through
 * XmLogger under "apm". Config callbacks record request and init durations and keep each
 * ConfigPullRecord by URL. When config init ends, with either error or success, uploadInit sends
 * the single init event. IP-load callbacks open an IpTrace per URL and close it on finish or miss;
 * the first finished trace that passes uploadHit's checks produces the only hit event.
 * Update-check traces and misses are only logged.
 */
package dnscache;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.util.dnscache.model.DomainInfoWrapper;
import com.sina.util.dnscache.model.DomainModel;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * dns监控上报，耗时包括init、request、hit，初始化打点只报一次，hit是域名第一次请求开始，到拿到dns ip
 */
public class DnsMonitor implements DnsListener {

    private static final String TAG = "dns_monitor";

    // 开关
    public boolean enabled = true;

    // init相关
    public long initStartTime;
    /**
     * Milliseconds from onInitStart to onInitFinished; it stays 0 until then, and uploadInit
     * leaves it out while it isn't positive.
     */
    public long initCost;
    /**
     * Flipped once by uploadInit; after that no further init event is sent, even if config init
     * ends again.
     */
    public final AtomicBoolean initUploaded = new AtomicBoolean(false);

    // 配置请求相关
    public long configStartTime;
    /**
     * Recomputed from configStartTime each time config init ends; uploadInit reads it right after.
     */
    public long configCost;
    /**
     * Time of the first config request start; later starts keep it because it is only set while
     * not positive.
     */
    public long configRequestStartTime;
    /**
     * Time from the first request start to either the first success or an error on a record
     * flagged isLast, whichever comes first; it is not changed afterwards.
     */
    public long requestCost;
    /**
     * Latest record per request URL; uploadInit derives requestState and initState from it.
     */
    public Map<String, ConfigPullRecord> domainConfigs = new HashMap<>();

    // hit、hit miss相关
    public Map<String, IpTrace> ipTraces = new ConcurrentHashMap<>();
    /**
     * Set by the single successful compareAndSet in uploadHit; every later trace is then ignored.
     */
    public final AtomicBoolean hitUploaded = new AtomicBoolean(false);
    /**
     * First request start per host. It is written once per host and never removed, so it spans all
     * later traces for that host.
     */
    public Map<String, Long> firstRequestTimes = new ConcurrentHashMap<>();

    /**
     * Timing for one IP load. startTime is taken at construction, and host is parsed from the URL
     * and stays null when parsing yields none.
     */
    public class IpTrace {
        public int errorCode;
        public String errorMsg;
        public String host;
        public String url;
        public long startTime = System.currentTimeMillis();
        public long endTime;

        public IpTrace(String url) {
            this.url = url;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                host = uri.getHost();
            }
        }

        @Override
        public String toString() {
            return "DnsIpTraceModel{" +
                    "code=" + errorCode +
                    ", msg='" + errorMsg + '\'' +
                    ", start=" + startTime +
                    ", end=" + endTime +
                    '}';
        }
    }

    // 更新解析域名相关
    public Map<String, UpdateTrace> updateTraces = new ConcurrentHashMap<>();

    /**
     * Timing for one update check of a domain and real host; only its toString output is used, in
     * log lines.
     */
    public class UpdateTrace {
        public int errorCode;
        public String errorMsg;
        public String domain;
        public String realHost;
        public long startTime = System.currentTimeMillis();
        public long endTime;

        public UpdateTrace(String domain, String realHost) {
            this.domain = domain;
            this.realHost = realHost;
        }

        @Override
        public String toString() {
            return "DnsUpdateIpTraceModel{" +
                    "code=" + errorCode +
                    ", msg='" + errorMsg + '\'' +
                    ", domain='" + domain + '\'' +
                    ", realHost='" + realHost + '\'' +
                    ", start=" + startTime +
                    ", end=" + endTime +
                    '}';
        }
    }

    @Override
    public void onConfigRequestStart(ConfigPullRecord record) {
        if (configRequestStartTime <= 0) {
            configRequestStartTime = System.currentTimeMillis();
        }
        Logger.d(TAG, "config request start");
        // A repeated URL replaces the earlier record, so uploadInit sees only the latest state per
        // URL.
        domainConfigs.put(record.url, record);
    }

    @Override
    public void onConfigRequestError(ConfigPullRecord record) {
        // Errors stop the request timer only when the record is flagged isLast; other errors leave
        // it running for later records.
        if (requestCost <= 0 && record.isLast) {
            requestCost = System.currentTimeMillis() - configRequestStartTime;
        }
        Logger.e(TAG, "config init error:" + configCost + ",code:" + record.errorCode + ",msg:" + record.errorMessage);
    }

    @Override
    public void onConfigRequestSuccess(ConfigPullRecord record) {
        // 第一次成功时计算耗时
        if (requestCost <= 0) {
            requestCost = System.currentTimeMillis() - configRequestStartTime;
        }
        Logger.d(TAG, "config request success,cost:" + requestCost);
    }

    @Override
    public void onConfigInitStart() {
        configStartTime = System.currentTimeMillis();
        Logger.d(TAG, "config init start");
    }

    @Override
    public void onConfigInitError(int errorCode, String errorMessage) {
        // Config init ending either way triggers the once-only init upload, so initCost is
        // included only if onInitFinished has already run.
        configCost = System.currentTimeMillis() - configStartTime;
        Logger.e(TAG, "config init error:" + configCost + ",code:" + errorCode + ",msg:" + errorMessage);
        uploadInit();
    }

    @Override
    public void onConfigInitSuccess() {
        configCost = System.currentTimeMillis() - configStartTime;
        Logger.d(TAG, "config init success");
        uploadInit();
    }

    @Override
    public void onInitStart() {
        initStartTime = System.currentTimeMillis();
        Logger.d(TAG, "init start");
    }

    @Override
    public void onInitFinished() {
        initCost = System.currentTimeMillis() - initStartTime;
        Logger.d(TAG, "init cost:" + initCost);
    }

    @Override
    public void onDnsIpLoadStart(String url) {
        // A second start for a URL that is still open is ignored and keeps the original start
        // time.
        if (!TextUtils.isEmpty(url) && ipTraces.containsKey(url)) {
            Logger.w(TAG, "already has One dns ip request:" + url);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IpTrace trace = new IpTrace(url);
        ipTraces.put(url, trace);

        // 记录第一次请求某个域名的时间
        String host = trace.host;
        // Only the first start per host is kept; e.g. starts at 1000 and 1500 for one host leave
        // 1000.
        if (!TextUtils.isEmpty(host) && !firstRequestTimes.containsKey(host)) {
            firstRequestTimes.put(host, trace.startTime);
        }

        Logger.d(TAG, "dns ip load start:" + url);
    }

    @Override
    public void onDnsIpLoadFinished(String url, DomainInfoWrapper wrapper) {
        // Removing the trace closes it; a finish without a matching start does nothing.
        IpTrace trace = ipTraces.remove(url);
        if (trace != null) {
            trace.endTime = System.currentTimeMillis();
            Logger.d(TAG, "dns ip load finished,cost" + (trace.endTime - trace.startTime) + "," + url);
            uploadHit(trace);
        }
    }

    @Override
    public void onDnsIpMiss(String url, int errorCode, String errorMessage) {
        // A miss closes the trace and records the error, but it is only logged and never uploaded,
        // so a miss can't use up the single hit upload.
        IpTrace trace = ipTraces.remove(url);
        if (trace != null && !TextUtils.isEmpty(url)) {
            trace.endTime = System.currentTimeMillis();
            trace.errorCode = errorCode;
            trace.errorMsg = errorMessage;
            Logger.w(TAG, "onGetDnsIpMiss:" + url + ",code:" + errorCode + ",msg:" + errorMessage);
        }
    }

    @Override
    public void onCheckUpdateStart(String domain, String realHost) {
        // A check already open for the same domain and host keeps its original trace and start
        // time.
        if (updateTraces.containsKey(domain + realHost)) {
            Logger.w(TAG, "already has One dns ip domain:" + domain);
            return;
        }
        Logger.d(TAG, "checkUpdateStart:" + domain + ",realHost:" + realHost);
        updateTraces.put(domain + realHost, new UpdateTrace(domain, realHost));
    }

    @Override
    public void onCheckUpdateError(String domain, String realHost, int errorCode, String errorMsg) {
        UpdateTrace trace = updateTraces.remove(domain + realHost);
        if (trace != null) {
            trace.endTime = System.currentTimeMillis();
            trace.errorCode = errorCode;
            trace.errorMsg = errorMsg;
            Logger.d(TAG, "checkUpdateError:" + trace.toString());
        }
    }

    @Override
    public void onCheckUpdateSuccess(String domain, String realHost, DomainModel domainModel) {
        UpdateTrace trace = updateTraces.remove(domain + realHost);
        if (trace != null) {
            trace.endTime = System.currentTimeMillis();
            Logger.d(TAG, "checkUpdateSuccess:" + trace.toString());
        }
    }

    /**
     * Reports hit timings from the first trace that passes every check. Traces rejected before the
     * compareAndSet leave the flag clear, so a later trace can still report.
     */
    public void uploadHit(IpTrace trace) {
        if (!enabled || hitUploaded.get()) {
            Logger.d(TAG, "no need upload");
            return;
        }
        if (trace == null || TextUtils.isEmpty(trace.url)) {
            return;
        }
        String host = trace.host;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // hit
        long firstRequestTime = firstRequestTimes.get(trace.host);
        long hitStartTime = trace.startTime;
        long hitEndTime = trace.endTime;
        // A zero timestamp, or an end before either start, drops the trace without reporting.
        if (hitStartTime == 0 || hitEndTime == 0 || firstRequestTime == 0) {
            return;
        }
        if (hitEndTime < hitStartTime || hitEndTime < firstRequestTime) {
            return;
        }

        // (保证只上报一次)
        if (!hitUploaded.compareAndSet(false, true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("hitHost", host);
        params.put("hitCost", hitEndTime - hitStartTime);
        // E.g. first request at 1000 and this trace running from 1200 to 1500 give hitCost 300 and
        // fromFirstToHitCost 500.
        params.put("fromFirstToHitCost", hitEndTime - firstRequestTime);

        Logger.d(TAG, "uploadHit:" + params.toString());
        XmLogger.log("apm", "dnsHit", new Gson().toJson(params));
    }

    public final void uploadInit() {
        if (!enabled || initUploaded.get()) {
            Logger.d(TAG, "no need upload");
            return;
        }
        // (保证只上报一次)
        if (!initUploaded.compareAndSet(false, true)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // init耗时，配置拉取耗时
        if (initCost > 0) {
            params.put("initCost", initCost);
        }
        if (configCost > 0) {
            params.put("configCost", configCost);
        }
        if (requestCost > 0) {
            params.put("requestCost", requestCost);
        }

        // 初始化是否成功，配置拉取是否成功
        Map<String, Integer> requestState = new HashMap<>();
        boolean initSuccess = false;
        // initState is true if any recorded URL has errorCode 0. requestState maps each URL's
        // normalized prefix to its code, so two URLs with the same prefix keep only one code.
        for (Map.Entry<String, ConfigPullRecord> entry : domainConfigs.entrySet()) {
            ConfigPullRecord configRecord = entry.getValue();
            requestState.put(normalizeHost(configRecord.url), configRecord.errorCode);
            if (configRecord.errorCode == 0 && !initSuccess) {
                initSuccess = true;
            }
        }
        params.put("initState", initSuccess);
        params.put("requestState", requestState);

        Logger.d(TAG, "uploadInit:" + params.toString());
        XmLogger.log("apm", "dnsInit", new Gson().toJson(params));
    }

    public static String normalizeHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String trimUrl = url.trim();
        String lowerUrl = trimUrl.toLowerCase();
        int pos;
        if (lowerUrl.startsWith("http://")) {
            pos = trimUrl.indexOf("/", 8);
            return pos > 0 ? trimUrl.substring(0, pos) : lowerUrl;
        }
        if (lowerUrl.startsWith("https://")) {
            pos = trimUrl.indexOf("/", 9);
            return pos > 0 ? trimUrl.substring(0, pos) : lowerUrl;
        }
        return lowerUrl;
    }
}
