/*
 * Keeps one process-wide HTTP DNS cache that turns a whitelisted host into candidate IP and domain
 * entries. init checks its parameters, records process and context data, and calls startInit.
 * startInit starts a background thread that builds the stores, executor, tester, scheduler,
 * fetcher and reporter, then sets initialized. getDomainInfo reads cached IP lists for each IDC
 * group of the host and calls resolveAsync when an entry is missing or expired; resolveAsync runs
 * fetchFromServer on a one-thread executor. SpeedTestTask, started by the Timer poll task or after
 * a resolve, probes cached IPs, updates their counters and saves each domain.
 */
package dnscache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.zalrorix.DnsCacheManager;
import net.zalrorix.DnsCacheService;
import com.sina.util.dnscache.model.DomainDetail;
import com.sina.util.dnscache.model.DomainInfoWrapper;
import com.sina.util.dnscache.model.DomainModel;
import com.sina.util.dnscache.model.HttpDnsPack;
import com.sina.util.dnscache.model.IdcGroup;
import com.sina.util.dnscache.model.IpModel;
import com.sina.util.dnscache.net.CheckIpUtil;
import com.ximalaya.qiqi.android.tool.DisplayMode;
import com.ximalaya.ting.android.xmutil.Logger;
import com.ximalaya.ting.android.xmutil.ProcessUtil;
import db.DbFactory;
import db.DbStore;
import httpdns.Config2;
import dnsconfig.ConfigImpl;
import dnsconfig.DnsConfig2;
import app.network.NetworkChangeRegistrar;
import report.ReportManager;
import speedtest.IpTester;
import speedtest.IpTesterImpl;
import task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * DnsCache：HttpDNS 核心缓存类（单例）
 * 负责 HttpDNS 的初始化、域名解析、IP 选择与后台测速
 */
public class DnsCache {

    // 域名中的品牌段
    public static String brandName = "exampleapp";
    /**
     * init sets this to false when ProcessUtil reports a non-main process, and the init thread
     * then opens the player preference file instead of the main one.
     */
    public static boolean isMainProcess = true;

    // 应用上下文
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    // 全局单例
    @SuppressLint("StaticFieldLeak")
    public static volatile DnsCache instance;

    // 运行环境：1 线上，4 测试，6 uat
    public static int environment = 1;

    // 平台参数
    public static String device;
    /**
     * appName and appId are checked as non-empty by init before they are stored; every init URL
     * puts them unencoded into its query string.
     */
    public static String appName = "";
    public static String appId = "";
    /**
     * Stored by init for other code to read; nothing in this class calls it.
     */
    public static StringProvider deviceIdProvider;

    /**
     * These strings are built once at class load from brandName's initial value, so assigning
     * brandName later does not change them. getInitUrls, by contrast, reads brandName again on
     * every call.
     */
    public static String checkIpUrl = "https://linkeye." + DnsCache.brandName + ".example/checkIP";
    public static String checkIpTestUrl = "https://linkeye.test." + DnsCache.brandName + ".example/checkIP";
    public static String checkIpUatUrl = "https://linkeye.uat." + DnsCache.brandName + ".example/checkIP";
    public static String aliGslbHost = "gslbali." + DnsCache.brandName + ".example";
    public static String txGslbHost = "gslbtx." + DnsCache.brandName + ".example";
    public static final String XDCS_COLLECTOR_URL = "https://xdcs-collector." + DnsCache.brandName + ".example/api/v1/realtime";
    public static final String XDCS_COLLECTOR_TEST_URL = "https://xdcs-collector.test." + DnsCache.brandName + ".example/api/v1/realtime";
    public static final String XDCS_COLLECTOR_UAT_URL = "https://xdcs-collector.uat." + DnsCache.brandName + ".example/api/v1/realtime";

    // 缓存核心组件
    public DnsCacheService cacheStore = null;
    public DbStore dbStore = null;
    public Config2 config = null;
    public IpTester ipTester = null;

    /**
     * Built with the loggable, timeout and reportEnabled values that init stored before calling
     * startInit.
     */
    public ReportManager reporter;

    // 域名列表
    public List<String> hostList;
    /**
     * The constructor gives these fields defaults, and shuffleHosts picks them again at random
     * when init runs. The URL builders read primaryHost, backupHost and primaryIp at call time.
     */
    public String primaryHost;    // 主域名
    public String backupHost;     // 备域名
    public String primaryIp;      // 主 IP
    public String backupIp;       // 备 IP
    public String activeHost;     // 当前活跃域名
    /**
     * The constructor sets this to false, and it is read through isIpOnly.
     */
    public boolean ipOnly;

    // 运行参数
    public boolean enabled = true;
    /**
     * canQuery requires enabled, requestEnabled and ready all to be true. Because ready starts
     * false, getDomainInfo returns an empty wrapper until setReady(true) has been called.
     */
    public boolean requestEnabled = true;
    public boolean ready = false;
    public boolean loggable = false;
    public boolean reportEnabled = false;
    /**
     * This value is passed only to ReportManager, and the default is 5.
     */
    public int timeout = 5;

    /**
     * This value is only stored and returned through getDnsMode and setDnsMode.
     */
    public int dnsMode = 1;
    public Timer timer = null;

    // 域名集合
    public IdcManager domainStore;
    /**
     * Addresses and domains recorded here through updateIp count as active. getDomainInfo skips
     * any IP, backup domain or group domain for which isActive is true.
     */
    public TimedKeyCache ipStats;
    /**
     * The pool has one thread and a queue of 10 with DiscardPolicy, so a resolve submitted while
     * the queue is full is dropped silently. Its pendingTasks entry then stays, and resolveAsync
     * submits it again only once the entry is more than 30 seconds old.
     */
    public ThreadPoolExecutor executor;

    /**
     * initialized is set last by the init thread, and initializing is only ever set to true.
     * Together they let startInit launch the init thread at most once per instance. Both are
     * volatile, so a reader that sees initialized as true also sees the fields assigned before it.
     */
    public volatile boolean initialized = false;
    public volatile boolean initializing = false;
    public SharedPreferences prefs;
    public DnsCacheConfig scheduler;

    // DNS 事件监听
    public DnsListener listener;

    // 定时探测相关
    public ConcurrentHashMap<String, TimedTask> pendingTasks = new ConcurrentHashMap<>();
    /**
     * This runs on the Timer thread every intervalMs and submits a speed test only when testing is
     * enabled and more than checkIntervalMs minus 3 ms have passed. For example, with
     * checkIntervalMs of 60000, a tick 59998 ms after the last check passes because 59998 > 59997.
     * Because lastCheckTime starts at 0, the first tick passes.
     */
    public TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            if (DnsConfig2.speedTestEnabled && currTime - lastCheckTime > IpTesterImpl.checkIntervalMs - 3L) {
                lastCheckTime = currTime;
                TaskExecutor.getInstance().submit(new SpeedTestTask());
            }
        }
    };
    public long lastCheckTime;
    /**
     * Maps each IP to the time it was last probed, so that speedTest skips IPs probed within
     * intervalMs, whichever task did the probing.
     */
    public Map<String, Long> lastTestTimes = new ConcurrentHashMap<>();

    /**
     * These defaults stand until the init thread calls shuffleHosts.
     */
    public DnsCache() {
        primaryHost = aliGslbHost;
        backupHost = txGslbHost;
        primaryIp = "203.0.113.10";
        backupIp = "203.0.113.20";
        activeHost = primaryHost;
        ipOnly = false;
        hostList = new ArrayList<>();
    }

    /**
     * 获取单例实例
     * - 双重检查锁定（DCL）保证线程安全
     *
     * @return 全局唯一的 DnsCache 实例
     */
    public static DnsCache getInstance() {
        // The instance field is volatile, and the double check needs that so no thread sees a
        // partly built object.
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 HttpDNS
     *
     * @param appCtx            应用上下文
     * @param appName_          应用名称
     * @param appId_            应用 ID
     * @param device_           设备标识
     * @param listener_         DNS 监听器
     * @param loggable          是否开启日志
     * @param timeout_          超时时间
     * @param reportEnabled_    是否开启上报
     * @param deviceIdProvider_ 设备 ID 提供者
     */
    public static void init(Context appCtx, String appName_, String appId_, String device_,
                            DnsListener listener_, boolean loggable, int timeout_, boolean reportEnabled_,
                            StringProvider deviceIdProvider_) {
        // The checks run in order and throw before any work begins. appName is stored before appId
        // is checked, so an empty appId still leaves the new appName in place.
        if (appCtx == null) {
            throw new RuntimeException("dnscache init params context can not be null!!!");
        }
        if (TextUtils.isEmpty(appName_)) {
            throw new RuntimeException("dnscache init params app name can not be null");
        }
        appName = appName_;
        if (TextUtils.isEmpty(appId_)) {
            throw new RuntimeException("dnscache init params app id can not be null");
        }
        appId = appId_;
        // 初始化配置
        getInstance().loggable = loggable;
        getInstance().timeout = timeout_;
        getInstance().reportEnabled = reportEnabled_;
        getInstance().listener = listener_;

        // 判断是否为主进程
        if (ProcessUtil.isMainProcess(appCtx) == false) {
            isMainProcess = false;
        }

        // The init thread calls getSharedPreferences on appContext, so it has to be assigned
        // before startInit runs.
        appContext = appCtx.getApplicationContext();

        // 启动初始化流程
        getInstance().startInit();

        NetworkChangeRegistrar.registerNetworkListener();
        // An empty device_ leaves any earlier value in place. While device is null, the URL
        // builders use "android".
        if (TextUtils.isEmpty(device_) == false) {
            device = device_;
        }
        deviceIdProvider = deviceIdProvider_;
    }

    /**
     * This overload uses no listener, turns logging and reporting off, and sets the timeout to 5.
     */
    public static void init(Context appCtx, String appName_, String appId_, StringProvider deviceIdProvider_) {
        init(appCtx, appName_, appId_, false, false, 5, false, deviceIdProvider_);
    }

    public static void init(Context appCtx, String appName_, String appId_, boolean useDefaultListener,
                            boolean loggable, int timeout_, boolean reportEnabled_,
                            StringProvider deviceIdProvider_) {
        // useDefaultListener chooses a DnsMonitor. The empty device string leaves device
        // unchanged.
        init(appCtx, appName_, appId_, "", useDefaultListener ? new DnsMonitor() : null,
                loggable, timeout_, reportEnabled_, deviceIdProvider_);
    }

    /**
     * Same lookup, with no callback.
     */
    public DomainInfoWrapper getDomainInfo(String host) {
        return getDomainInfo(host, null);
    }

    /**
     * 获取域名信息（前台）
     * - 从原始域名获取 IdcGroup
     * - 从 IdcGroup 的 domain 获取 IP 池
     * - 构建域名和 IP 列表到 DomainInfoWrapper
     *
     * @param host 用户访问的地址
     * @param cb   结果回调
     * @return DomainInfoWrapper：包含域名和IP信息
     */
    public DomainInfoWrapper getDomainInfo(String host, final ResultCallback cb) {
        DomainInfoWrapper wrapper = new DomainInfoWrapper();

        // Before initialization finishes, this returns an empty wrapper without calling cb. The
        // later early exits do pass null to cb.
        if (!initialized) {
            return wrapper;
        }

        if (!canQuery()) {
            if (cb != null) {
                cb.onResult(null);
            }
            return wrapper;
        }

        if (appContext == null) {
            if (cb != null) {
                cb.onResult(null);
            }
            return wrapper;
        }

        // The whitelist and the domain store are keyed by the host extracted from the address.
        // Listener calls and DomainUrl construction still receive the full host.
        String realHost = IpAddressUtils.extractHost(host);
        if (!isWhitelisted(realHost)) {
            if (cb != null) {
                cb.onResult(null);
            }
            return wrapper;
        }

        DnsListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onDnsIpLoadStart(host);
        }

        DomainDetail domainDetail = domainStore.getDomainDetail(realHost);
        // A host with no IDC groups is reported as a miss with code -14 and never triggers a
        // resolve.
        if (domainDetail == null || domainDetail.IDC_GROUP.size() == 0) {
            DnsListener missListener = this.listener;
            if (missListener != null) {
                missListener.onDnsIpMiss(host, -14, "no idc group");
            }
            if (cb != null) {
                cb.onResult(null);
            }
            return wrapper;
        }

        // Both flags test the full address. For example, "a.pcdn.x" sets both flags, so each group
        // yields one IP and the group domain itself is left out. An address that contains only
        // "xmcdn" still gets one IP per group, but its group domain is added.
        boolean singleIp = !TextUtils.isEmpty(host) && (host.contains(".pcdn.") || host.contains("xmcdn"));
        boolean pcdnChecked = !TextUtils.isEmpty(host) && host.contains(".pcdn.");
        // One counter covers every group and counts cached IPs, backup domains and group domains
        // alike against maxIpCount.
        int ipCount = 0;

        // The groups are filtered from a copy, so filterByIdc cannot change the list stored in
        // domainDetail.
        for (IdcGroup idcGroup : domainStore.filterByIdc(realHost,
                new ArrayList<>(domainDetail.IDC_GROUP))) {
            String idcDomain = idcGroup.domain;
            if (TextUtils.isEmpty(idcDomain)) {
                continue;
            }

            // 触发对实际服务 URL idcDomain 对应的 ip 地址解析
            DomainModel model = cacheStore.queryDomain(idcDomain);
            if (model == null) {
                resolveAsync(idcDomain, !((DnsCacheManager) cacheStore).isDirectHost(realHost), cb, realHost, listener);
            }
            // 缓存的 DomainModel 已经过期，但是还未探测失败，先直接用，并重新解析进行更新
            if (model != null && model.hasExpire && !cacheStore.containsBadIp(idcDomain)) {
                resolveAsync(idcDomain, !((DnsCacheManager) cacheStore).isDirectHost(realHost), cb, realHost, listener);
            }

            if (model != null && model.ipModelArr != null && model.ipModelArr.size() > 0) {
                // The loop iterates over a copy of the cached list, so an update made during the
                // loop does not change which IPs it sees.
                CopyOnWriteArrayList<IpModel> idcGroupList = new CopyOnWriteArrayList<>(
                        model.ipModelArr);

                List<String> idcIpList = new ArrayList<>();
                if (idcGroupList.size() > 0) {
                    try {
                        for (IpModel ipModel : idcGroupList) {
                            if (ipCount >= DnsConfig2.maxIpCount) {
                                break;
                            }
                            if (ipModel == null || TextUtils.isEmpty(ipModel.ip)) {
                                continue;
                            }

                            // An IP that updateIp has recorded in ipStats is left out while it
                            // remains active.
                            if (ipStats.isActive(ipModel.ip)) {
                                continue;
                            }

                            idcIpList.add(ipModel.ip);

                            ipCount++;

                            // pcdn / xmcdn 只取一个 ip 地址
                            if (singleIp) {
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure keeps the IPs already gathered for this group.
                        e.printStackTrace();
                    }

                    if (idcIpList.size() > 0) {
                        // createAll makes the entries from the selected IPs together with the full
                        // host, the real host and the IDC domain.
                        List<DomainUrl> domainInfos = DomainUrl.createAll(idcIpList, host, realHost, idcDomain);
                        List<DomainUrl> https = new ArrayList<>();
                        // When the full host contains "https", only entries whose host CheckIpUtil
                        // reports as really checked are kept. The cut to maxDomainInfoCount
                        // applies to each group separately; for example, with 5 checked entries
                        // and a limit of 3, the first 3 are added.
                        if (host.contains("https")) {
                            for (DomainUrl domainInfo : domainInfos) {
                                if (domainInfo != null
                                        && !TextUtils.isEmpty(domainInfo.host)
                                        && CheckIpUtil.getInstance().isRealChecked(domainInfo.host)) {
                                    https.add(domainInfo);
                                }
                            }

                            if (https.size() > 0 && https.size() > DnsConfig2.maxDomainInfoCount) {
                                List<DomainUrl> validInfos = new ArrayList<>();
                                for (int i = 0; i < DnsConfig2.maxDomainInfoCount; i++) {
                                    validInfos.add(https.get(i));
                                }
                                wrapper.domainInfos.addAll(validInfos);
                            } else {
                                wrapper.domainInfos.addAll(https);
                            }
                        } else {
                            // Without "https" the same per-group cut to maxDomainInfoCount
                            // applies, but no entries are checked first.
                            if (domainInfos.size() > DnsConfig2.maxDomainInfoCount) {
                                List<DomainUrl> validInfos = new ArrayList<>();
                                for (int i = 0; i < DnsConfig2.maxDomainInfoCount; i++) {
                                    validInfos.add(domainInfos.get(i));
                                }
                                wrapper.domainInfos.addAll(validInfos);
                            } else {
                                wrapper.domainInfos.addAll(domainInfos);
                            }
                        }
                    }
                }
            }

            // Each backup domain that is not active is added. For single-IP hosts, the maxIpCount
            // limit is ignored but ipCount still grows. For example, with a limit of 2, one IP
            // already taken and three backups, an ordinary host adds one backup and stops, while a
            // single-IP host adds all three.
            if (!TextUtils.isEmpty(idcGroup.backupDomain)) {
                for (String backupDomain : IpAddressUtils.splitDomains(idcGroup.backupDomain)) {
                    if (ipStats.isActive(backupDomain)) {
                        continue;
                    }
                    // pcdn / xmcdn 的备份域名不受数量限制
                    if (!singleIp && ipCount >= DnsConfig2.maxIpCount) {
                        break;
                    }

                    wrapper.domainInfos.add(DomainUrl.create(backupDomain, host, realHost));
                    ipCount++;
                }
            }

            if (pcdnChecked || ipStats.isActive(idcGroup.domain)) {
                continue;
            } else {
                // This break ends the loop over all remaining groups, not just the current one.
                if (ipCount >= DnsConfig2.maxIpCount) {
                    break;
                }
                wrapper.domainInfos.add(DomainUrl.create(idcGroup.domain, host, realHost));
                ipCount++;
            }
        }

        // Reorders the entries so that IP-based ones come first; sortDomainInfos also drops null
        // entries.
        sortDomainInfos(wrapper);

        // This reads the listener field again rather than using the earlier snapshot, and reports
        // an empty result with code -15.
        if (listener != null) {
            List<DomainUrl> domainInfos = wrapper.domainInfos;
            if (domainInfos != null && !domainInfos.isEmpty()) {
                listener.onDnsIpLoadFinished(host, wrapper);
            } else {
                listener.onDnsIpMiss(host, -15, "no idc group");
            }
        }
        return wrapper;
    }

    /**
     * The task calls fetchFromServer without a callback, so results reach callers only through the
     * cache and the listener.
     */
    public final void resolveAsync(final String domain, final boolean speedTest, final ResultCallback cb,
                                   final String host, final DnsListener listener) {
        TimedTask currTask = pendingTasks.get(domain);
        if (currTask == null) {
            TimedTask task = new TimedTask(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("Get Http Dns Data");
                    fetchFromServer(domain, null, host, listener);
                    pendingTasks.remove(domain);
                    if (speedTest && DnsConfig2.speedTestEnabled) {
                        TaskExecutor.getInstance().submit(new SpeedTestTask());
                    }
                }
            });

            // If two threads both saw no task, putIfAbsent lets only the first one submit; the
            // other returns.
            if (pendingTasks.putIfAbsent(domain, task) != null) {
                return;
            }
            task.execute(executor);
        } else {
            long createdTime = currTask.getCreatedTime();
            // createdTime is never renewed. Once a pending task is more than 30000 ms old, every
            // later call submits the same Runnable again until that task removes its entry.
            if (System.currentTimeMillis() - createdTime > 30000L) {
                currTask.execute(executor);
            }
        }
    }

    /**
     * 同步拉取 DNS 数据
     *
     * @param domain   待解析的域名
     * @param cb       结果回调
     * @param host     原始请求的域名
     * @param listener 监听器
     */
    public final void fetchFromServer(String domain, final ResultCallback cb, String host, DnsListener listener) {
        // This runs synchronously, on the executor thread when called from resolveAsync. A null
        // pack reports -21, and any exception reports -20 together with the callback's null
        // result.
        try {
            if (listener != null) {
                listener.onCheckUpdateStart(domain, host);
            }
            HttpDnsPack ipRet = config.fetch(domain, host);
            if (ipRet == null) {
                if (listener != null) {
                    listener.onCheckUpdateError(domain, host, -21, "ip result is null");
                }
                return;
            }

            // The cache service builds the returned model from the fetched pack; both the callback
            // and onCheckUpdateSuccess receive it.
            DomainModel model = cacheStore.createDomainModel(ipRet);

            if (cb != null) {
                cb.onResult(model);
            }

            if (listener != null) {
                listener.onCheckUpdateSuccess(domain, host, model);
            }
        } catch (Exception e) {
            if (cb != null) {
                cb.onResult(null);
            }
            if (listener != null) {
                listener.onCheckUpdateError(domain, host, -20, e.getMessage());
            }
        }
    }

    /**
     * The method is synchronized and checks both flags, so concurrent or repeated calls start at
     * most one init thread.
     */
    public final synchronized void startInit() {
        if (!initialized && !initializing) {
            initializing = true;
            DnsListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onInitStart();
            }
            new Thread("dnscache init") {
                @Override
                public void run() {
                    shuffleHosts();
                    if (DnsCache.isMainProcess) {
                        DnsCache.this.prefs = DnsCache.appContext.getSharedPreferences("HttpDNSConstantsJson_main", Context.MODE_PRIVATE);
                    } else {
                        DnsCache.this.prefs = DnsCache.appContext.getSharedPreferences("HttpDNSConstantsJson_player", Context.MODE_PRIVATE);
                    }
                    // IpAddressUtils is reset before the new domain store and IP record cache are
                    // built.
                    IpAddressUtils.reset();
                    DnsCache.this.domainStore = new IdcManager();
                    DnsCache.this.ipStats = new TimedKeyCache();
                    DnsCache.this.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(10), new ThreadPoolExecutor.DiscardPolicy());
                    DnsCache.this.cacheStore = DnsCacheManager.getInstance();
                    DnsCache.this.dbStore = DbFactory.getInstance();
                    DnsCache.this.ipTester = new IpTesterImpl();
                    DnsCache.this.scheduler = new DnsCacheConfig();
                    // The scheduler receives the listener as it stands at this point; a listener
                    // set later reaches it only through checkUpdate.
                    DnsCache.this.scheduler.init(DnsCache.appContext, DnsCache.this.listener);
                    DnsCache.this.config = new ConfigImpl();
                    DnsCache.this.reporter = new ReportManager(DnsCache.this.loggable, DnsCache.this.timeout,
                            DnsCache.this.reportEnabled);
                    // Setting this flag last means that methods checking initialized never see the
                    // components above still null.
                    DnsCache.this.initialized = true;
                    DnsListener finishedListener = DnsCache.this.listener;
                    if (finishedListener != null) {
                        finishedListener.onInitFinished();
                    }
                }
            }.start();
        }
    }

    /**
     * Two independent coin flips choose which GSLB host is primary and which IP is primaryIp.
     * backupIp keeps its constructor value, and activeHost follows the chosen primaryHost.
     */
    public final void shuffleHosts() {
        Random random = new Random();
        boolean isAli = random.nextBoolean();
        if (isAli) {
            primaryHost = aliGslbHost;
            backupHost = txGslbHost;
        } else {
            primaryHost = txGslbHost;
            backupHost = aliGslbHost;
        }

        random = new Random();
        boolean aliIp = random.nextBoolean();
        if (aliIp) {
            primaryIp = "203.0.113.10";
        } else {
            primaryIp = "203.0.113.20";
        }

        activeHost = primaryHost;
    }

    // ========== 公开 API ==========

    public List<String> getCheckIpUrls() {
        // Environment 1, and any value other than 4 or 6, yields the primary and then the backup
        // host URL. Environments 4 and 6 yield one fixed URL each.
        List<String> list = new ArrayList<>();
        int env = environment;
        if (1 == env) {
            list.add("https://" + primaryHost + "/linkeye-cloud/checkIP");
            list.add("https://" + backupHost + "/linkeye-cloud/checkIP");
            return onServer(list);
        }
        if (4 == env) {
            list.add(checkIpTestUrl);
            return onServer(list);
        }
        if (6 == env) {
            list.add(checkIpUatUrl);
            return onServer(list);
        }
        list.add("https://" + primaryHost + "/linkeye-cloud/checkIP");
        list.add("https://" + backupHost + "/linkeye-cloud/checkIP");
        return onServer(list);
    }

    /**
     * The order of the two hosts is random on each call, and the primaryIp URL always comes third.
     */
    public List<String> getShuffledCheckIpUrls() {
        List<String> list = new ArrayList<>();
        if (new Random().nextBoolean()) {
            list.add("https://" + primaryHost + "/linkeye-cloud/checkIP");
            list.add("https://" + backupHost + "/linkeye-cloud/checkIP");
            list.add("https://" + primaryIp + "/linkeye-cloud/checkIP");
        } else {
            list.add("https://" + backupHost + "/linkeye-cloud/checkIP");
            list.add("https://" + primaryHost + "/linkeye-cloud/checkIP");
            list.add("https://" + primaryIp + "/linkeye-cloud/checkIP");
        }
        return onServer(list);
    }

    /** With the app.server setting (DisplayMode.onServer) the check and init URLs go to that server. */
    private static List<String> onServer(List<String> urls) {
        // The method returns a new list and leaves the input list unchanged.
        List<String> list = new ArrayList<>();
        for (String url : urls) {
            list.add(DisplayMode.onServer(url));
        }
        return list;
    }

    public List<String> getInitUrls(String version, String path) {
        List<String> list = new ArrayList<>();
        int env = environment;
        String defaultDevice = "android";
        if (1 == env) {
            String primaryDevice = device;
            list.add(new StringBuilder().append("https://").append(primaryHost)
                    .append("/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(primaryDevice == null ? "android" : primaryDevice)
                    .append("&version=").append(version).append("e").toString());
            String backupDevice = device;
            list.add(new StringBuilder().append("https://").append(backupHost)
                    .append("/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(backupDevice != null ? backupDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        if (4 == env) {
            String testDevice = device;
            list.add(new StringBuilder().append("https://linkeye.test.").append(brandName)
                    .append(".example/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(testDevice != null ? testDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        if (6 == env) {
            String uatDevice = device;
            list.add(new StringBuilder().append("https://linkeye.uat.").append(brandName)
                    .append(".example/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(uatDevice != null ? uatDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        // For an unknown environment, gslbtx comes before gslbali in a fixed order, whatever
        // shuffleHosts chose.
        String txDevice = device;
        list.add(new StringBuilder().append("https://gslbtx.").append(brandName)
                .append(".example/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                .append("&appId=").append(appId).append("&device=")
                .append(txDevice == null ? "android" : txDevice)
                .append("&version=").append(version).append("e").toString());
        String aliDevice = device;
        list.add(new StringBuilder().append("https://gslbali.").append(brandName)
                .append(".example/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                .append("&appId=").append(appId).append("&device=")
                .append(aliDevice != null ? aliDevice : defaultDevice)
                .append("&version=").append(version).append("e").toString());
        return onServer(list);
    }

    /**
     * This matches getInitUrls, except that environment 1 adds a third URL addressed to primaryIp.
     */
    public List<String> getInitUrlsWithIp(String version, String path) {
        List<String> list = new ArrayList<>();
        int env = environment;
        String defaultDevice = "android";
        if (1 == env) {
            String primaryDevice = device;
            list.add(new StringBuilder().append("https://").append(primaryHost)
                    .append("/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(primaryDevice == null ? "android" : primaryDevice)
                    .append("&version=").append(version).append("e").toString());
            String backupDevice = device;
            list.add(new StringBuilder().append("https://").append(backupHost)
                    .append("/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(backupDevice == null ? "android" : backupDevice)
                    .append("&version=").append(version).append("e").toString());
            String ipDevice = device;
            list.add(new StringBuilder().append("https://").append(primaryIp)
                    .append("/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(ipDevice != null ? ipDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        if (4 == env) {
            String testDevice = device;
            list.add(new StringBuilder().append("https://linkeye.test.").append(brandName)
                    .append(".example/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(testDevice != null ? testDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        if (6 == env) {
            String uatDevice = device;
            list.add(new StringBuilder().append("https://linkeye.uat.").append(brandName)
                    .append(".example/httpdns/v3/init/").append(path).append("?app=").append(appName)
                    .append("&appId=").append(appId).append("&device=")
                    .append(uatDevice != null ? uatDevice : defaultDevice)
                    .append("&version=").append(version).append("e").toString());
            return onServer(list);
        }
        String txDevice = device;
        list.add(new StringBuilder().append("https://gslbtx.").append(brandName)
                .append(".example/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                .append("&appId=").append(appId).append("&device=")
                .append(txDevice == null ? "android" : txDevice)
                .append("&version=").append(version).append("e").toString());
        String aliDevice = device;
        list.add(new StringBuilder().append("https://gslbali.").append(brandName)
                .append(".example/linkeye-cloud/httpdns/v3/init/").append(path).append("?app=").append(appName)
                .append("&appId=").append(appId).append("&device=")
                .append(aliDevice != null ? aliDevice : defaultDevice)
                .append("&version=").append(version).append("e").toString());
        return onServer(list);
    }

    /**
     * 获取 IP 记录
     *
     * @return TimedKeyCache：IP 记录
     */
    public TimedKeyCache getIpStats() {
        return ipStats;
    }

    /**
     * 获取域名存储
     *
     * @return IdcManager：域名配置管理
     */
    public IdcManager getDomainStore() {
        return domainStore;
    }

    /**
     * The compress count from the domain store is clamped so that anything below 1 becomes 0. It
     * is also 0 before initialization finishes.
     */
    public int getIdcLevel(String host) {
        if (initialized) {
            IdcManager store = domainStore;
            if (store != null) {
                int level = store.getCompressCount(host);
                if (level < 1) {
                    return 0;
                }
                return level;
            }
        }
        return 0;
    }

    /**
     * Any environment other than 4 or 6 gets the production collector.
     */
    public String getCollectorUrl() {
        int env = environment;
        if (1 == env) {
            return XDCS_COLLECTOR_URL;
        }
        if (4 == env) {
            return XDCS_COLLECTOR_TEST_URL;
        }
        if (6 == env) {
            return XDCS_COLLECTOR_UAT_URL;
        }
        return XDCS_COLLECTOR_URL;
    }

    /**
     * A PROTOCOL value of "1" gives 1. Every other value, and a missing detail, gives 0.
     */
    public int getProtocol(String host) {
        if (initialized) {
            IdcManager store = domainStore;
            if (store != null) {
                DomainDetail detail = store.getDomainDetail(host);
                if (detail != null && !TextUtils.isEmpty(detail.PROTOCOL)) {
                    if (detail.PROTOCOL.equals("0")) {
                        return 0;
                    }
                    if (detail.PROTOCOL.equals("1")) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Passes the time and the current listener to the scheduler's asynchronous refresh, and
     * returns false before initialization finishes.
     */
    public boolean checkUpdate(long time) {
        if (!initialized) {
            return false;
        }
        DnsCacheConfig currentScheduler = this.scheduler;
        if (currentScheduler != null) {
            return currentScheduler.refreshConfigAsync(time, listener);
        }
        return false;
    }

    public boolean isIpOnly() {
        return ipOnly;
    }

    /**
     * 获取域名列表
     *
     * @return 域名列表
     */
    public List<String> getHostList() {
        return hostList;
    }

    /**
     * 检查域名是否在支持列表中
     *
     * @param host 域名
     * @return 是否支持
     */
    public final boolean isWhitelisted(String host) {
        // Membership is an exact string match against the static list in DnsCacheConfig.
        return DnsCacheConfig.domainSupportList.contains(host);
    }

    /**
     * 是否可以查询 DNS
     *
     * @return true：可以查询，false：不可查询
     */
    public boolean canQuery() {
        if (enabled && requestEnabled && ready) {
            return true;
        }
        return false;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // IpAddressUtils is reset only when cacheStore exists, that is, once the init thread has
        // assigned it.
        if (cacheStore != null) {
            cacheStore.clear();
            IpAddressUtils.reset();
        }
    }

    /**
     * 设置主活跃域名
     *
     * @param host 域名
     */
    public void setActiveHost(String host) {
        // Nothing in this class reads activeHost.
        this.activeHost = host;
    }

    public void setRequestEnabled(boolean requestEnabled) {
        this.requestEnabled = requestEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void removeDomain(String domain) {
        if (!initialized) {
            return;
        }
        // This hands the domain to the domain store's adjustIdc.
        if (domainStore != null) {
            domainStore.adjustIdc(domain);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getDnsMode() {
        return dnsMode;
    }

    public void setDnsMode(int mode) {
        dnsMode = mode;
    }

    /**
     * The TimerTask pollTask can be scheduled only once, so a second call throws
     * IllegalStateException. The first tick runs at once, and pollTask decides whether each tick
     * starts a test.
     */
    public void startTimer() {
        this.timer = new Timer();
        Logger.i("startTimer", "" + DnsConfig2.intervalMs);
        timer.schedule(pollTask, 0L, DnsConfig2.intervalMs);
    }

    /**
     * ipStats records any key given here, domain or IP, together with its rtt, so getDomainInfo
     * skips it. A literal IP is also removed from the domain's cached list, and IPv6 is turned off
     * for that domain in the domain store.
     */
    public synchronized void updateIp(String ip, long rtt, String domain) {
        if (!initialized) {
            return;
        }
        if (ipStats != null) {
            ipStats.put(ip, rtt);
        }
        if (IpAddressUtils.isIpAddress(ip)) {
            if (cacheStore != null) {
                cacheStore.removeIp(domain, ip);
            }
            if (domainStore != null) {
                domainStore.disableIpv6(domain);
            }
        }
    }

    // IP 形式的地址排在前面
    public final void sortDomainInfos(DomainInfoWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        // This is a stable partition: IP entries keep their relative order at the front, and null
        // entries are dropped. For example, [d1, ip1, d2, ip2] becomes [ip1, ip2, d1, d2].
        List<DomainUrl> domainInfos = new ArrayList<>();
        int ipIndex = 0;
        for (DomainUrl info : wrapper.domainInfos) {
            if (info != null) {
                if (IpAddressUtils.isIpAddress(info.host)) {
                    domainInfos.add(ipIndex++, info);
                } else {
                    domainInfos.add(info);
                }
            }
        }

        wrapper.domainInfos = domainInfos;
    }

    /**
     * The task reads the outer cacheStore, dbStore, ipTester and lastTestTimes, so it needs
     * initialization to be finished.
     */
    public class SpeedTestTask implements Runnable {

        @Override
        public void run() {
            Thread.currentThread().setName("DNSCache-SpeedTestTask");

            speedTest(cacheStore.getAllDomains());
        }

        public final void speedTest(ArrayList<DomainModel> domains) {
            for (int i = 0; i < domains.size(); i++) {
                DomainModel domainModel = domains.get(i);
                if (domainModel == null) {
                    continue;
                }

                CopyOnWriteArrayList<IpModel> domainIps = domainModel.ipModelArr;
                if (domainIps == null || domainIps.size() < 1) {
                    continue;
                }

                for (int k = 0; k < domainIps.size(); k++) {
                    IpModel ipModel = domainIps.get(k);
                    try {
                        // The probe time is recorded before the test runs, so a task that overlaps
                        // this one skips the same IP.
                        if (lastTestTimes.containsKey(ipModel.ip)) {
                            Long lastTestTime = lastTestTimes.get(ipModel.ip);
                            long interval = System.currentTimeMillis() - lastTestTime;
                            if (interval < DnsConfig2.intervalMs) {
                                continue;
                            }
                        }
                        lastTestTimes.put(ipModel.ip, System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A result above -1 counts as success. A failure stores 9999 as the rtt. The
                    // counters are numeric strings and are parsed with Integer.valueOf before
                    // being increased.
                    int singleIpRtt = ipTester.test(ipModel.ip, domainModel.domain);
                    boolean isUsable = singleIpRtt > -1;
                    if (isUsable) {
                        ipModel.rtt = String.valueOf(singleIpRtt);
                        int count = Integer.valueOf(ipModel.success_num);
                        ipModel.success_num = String.valueOf(count + 1);
                        ipModel.finally_success_time = String.valueOf(System.currentTimeMillis());
                    } else {
                        ipModel.rtt = String.valueOf(9999);
                        int count = Integer.valueOf(ipModel.err_num);
                        ipModel.err_num = String.valueOf(count + 1);
                        ipModel.finally_fail_time = String.valueOf(System.currentTimeMillis());
                    }
                }

                // 测速完成后持久化
                dbStore.saveDomain(domainModel);
                cacheStore.updateDomain(domainModel);
            }
        }
    }

    /**
     * Pairs a Runnable with the time it was built; resolveAsync uses that time to decide when to
     * submit the task again.
     */
    public static class TimedTask {
        public Runnable task;
        public long createdTime;

        public TimedTask(Runnable task) {
            this.task = task;
            this.createdTime = System.currentTimeMillis();
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void execute(ThreadPoolExecutor executor) {
            try {
                // A rejected or failing submit is printed and swallowed, so callers never see it.
                executor.execute(task);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getDomainInfo passes null to this callback on its early exits, and fetchFromServer passes
     * null when an exception is caught.
     */
    public interface ResultCallback {
        void onResult(DomainModel model);
    }

    /**
     * Supplies a string on demand; init stores one as deviceIdProvider.
     */
    public interface StringProvider {
        String get();
    }
}
