/*
 * Loads and applies the DNS cache configuration. init restores saved checked IPs, then reads the
 * cached config JSON from DnsCache's prefs and passes its VERSION to pullConfigFromServer, or
 * "default" when the cache is missing or has no version. The pull tries each primary URL and then,
 * only when some primary reply was read but could not be used, a list of backup URLs. A reply is
 * accepted when its timestamp echoes the request's, or, in the first list only, in IP-only mode.
 * saveConfig parses the accepted JSON, pushes its values into static settings through applyConfig,
 * and stores the text under ConfigText. refreshConfigAsync repeats the same pull on a new thread
 * after a long enough loss of connection.
 */
package dnscache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.util.dnscache.model.ConfigDetail;
import com.sina.util.dnscache.net.CheckIpUtil;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayList;
import java.util.List;

import net.zalrorix.DnsCacheManager;
import dnsconfig.DnsConfig2;
import db.DbFactory;
import dnsdb.PluginConfig;
import okhttp3.Response;
import org.json.JSONObject;
import speedtest.IpTesterImpl;

/**
 * 从网络端拉取配置文件，并将response存储持久化
 * 解析出DNSCache模块必须的接口配置项，域名列表
 */

public class DnsCacheConfig {
    /**
     * Static and shared by every instance; applyConfig clears it and refills it from
     * DOMAIN_SUPPORT_LIST each time a config is applied.
     */
    public static ArrayList<String> domainSupportList = new ArrayList<>();
    public static String lastConfig = "";
    public static String currentVersion = "";
    /**
     * Lets init call itself once more after an exception. It is cleared before the recursive call
     * and never set back, so each instance retries at most once.
     */
    public boolean retryOnFailure = true;

    public DnsCacheConfig() {

    }

    /**
     * Runs on the caller's thread and blocks on network requests. It reports -2 for a null context
     * and -3 for null prefs before doing anything else. onConfigInitStart can fire a second time
     * if the one retry in the catch block runs.
     */
    public void init(final Context context, final ConfigListener listener) {


        if (listener != null) {
            listener.onConfigInitStart();
        }

        if (context == null) {
            if (listener != null) {
                listener.onConfigInitError(-2, "context is null");
            }
            return;
        }

        SharedPreferences sp = DnsCache.getInstance().getPrefs();

        if (sp == null) {
            if (listener != null) {
                listener.onConfigInitError(-3, "sp is null");
            }
            return;
        }

        // This lowers the calling thread's priority permanently, because it is not restored when
        // init returns.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        //read the checked ips
        String checkedString = sp.getString("dnscache_checked_ip", "");
        // Checked IPs are restored only when something was saved, so a first run leaves
        // CheckIpUtil untouched.
        if (!TextUtils.isEmpty(checkedString)) {
            CheckIpUtil.getInstance().restoreCheckedIps(checkedString);
        }

        try {
            String cacheJson = sp.getString("ConfigText", "");
            if (TextUtils.isEmpty(cacheJson)) {
                // With nothing cached, the pull uses version "default" and an empty cache string.
                // The timer starts only when a pull returns true.
                if (pullConfigFromServer(context, "default", "", listener)) {
                    DnsCache.getInstance().startTimer();
                }
            } else {
                Gson gson = new Gson();
                ConfigDetail ret = null;
                try {
                    // A parse failure is swallowed here, so ret stays null and the code takes the
                    // same "default" pull path as an empty cache.
                    ret = gson.fromJson(cacheJson, ConfigDetail.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ret == null || TextUtils.isEmpty(ret.VERSION)) {
                    //fail to read a version from cache, pull again
                    if (pullConfigFromServer(context, "default", "", listener)) {
                        DnsCache.getInstance().startTimer();
                    }
                } else {
                    // The cached JSON is passed along so that a 304 reply, which carries no config
                    // body, can reapply it.
                    if (pullConfigFromServer(context, ret.VERSION, cacheJson, listener)) {
                        DnsCache.getInstance().startTimer();
                    }
                }
            }

            // Success is reported whenever no exception escapes, even when every URL failed and
            // the pull returned false.
            if (listener != null) {
                listener.onConfigInitSuccess();
            }

        } catch (final Exception e) {

            if (listener != null) {
                listener.onConfigInitError(IpAddressUtils.getErrorCode(e, -6), e.getMessage());
            }

            // Wiping ConfigText makes the retry go down the "default" path. The retry runs only if
            // the commit succeeded and no retry has been used yet.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ConfigText", "");
            boolean success = editor.commit();
            if (success && retryOnFailure) {
                retryOnFailure = false;
                init(context, listener);
            }
        }
    }

    /**
     * The pattern accepts an optional sign followed by digits with an optional decimal part, or a
     * bare decimal part. For example, "42", "-3.5" and ".5" pass, while "1e3" and "4a" fail.
     */
    public final boolean isNumeric(String numberStr) {
        return !TextUtils.isEmpty(numberStr) && numberStr.matches
                ("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    /**
     * Returns true as soon as one URL yields a config that saveConfig accepts. Otherwise it
     * returns false after the primary list, or after the backup list when the backup flag was set.
     * Exceptions thrown inside a loop are caught per URL and never leave the method.
     */
    public final boolean pullConfigFromServer(Context context, String version, String cacheJson, ConfigListener listener) {
        boolean needFetchFromBackup = false;
        // This one millisecond string is passed to both URL builders and later compared with each
        // reply's timestamp field. For example, if the request used "123", a reply carrying "124"
        // is rejected unless the IP-only branch applies.
        String timeString = System.currentTimeMillis() + "";

        List<String> urls = DnsCache.getInstance().getInitUrls(version, timeString);

        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String hostName = IpAddressUtils.getHost(url);
            // Each URL gets a fresh record whose startTime is taken before the request. Only this
            // primary loop reports onConfigRequestStart.
            ConfigPullRecord rcd = new ConfigPullRecord(url);
            if (listener != null) {
                listener.onConfigRequestStart(rcd);
            }
            Exception cause;
            DnsCache.getInstance().setActiveHost(hostName);
            try {
                Response response = com.sina.util.dnscache.net.HttpManager.getInstance().get(url, null, null);
                // A failed or missing response is closed and skipped silently. It neither notifies
                // the listener nor sets the backup flag.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    continue;
                }
                // An empty body is skipped and also leaves the backup flag unchanged.
                String responseStr = response.body().string();
                if (TextUtils.isEmpty(responseStr)) {
                    continue;
                }
                JSONObject resObject = null;
                try {
                    // An unparsable body reports an error, with -6 as getErrorCode's default, and
                    // is one of the cases that allows the backup list to run.
                    resObject = new JSONObject(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        rcd.errorCode = IpAddressUtils.getErrorCode(e, -6);
                        rcd.errorMessage = e.getMessage();
                        rcd.endTime = System.currentTimeMillis();
                        listener.onConfigRequestError(rcd);
                    }
                    needFetchFromBackup = true;
                    continue;
                }

                // optString yields "" for a missing key. A reply without a timestamp therefore
                // never matches the non-empty timeString.
                String rtnCode = resObject.optString("rtn_code");
                String resp_timestamp = resObject.optString("timestamp");
                String rtnData = resObject.optString("rtn_data");

                if (timeString.equals(resp_timestamp)) {
                    // For 304 the cached JSON passed in is saved again. When the caller passed ""
                    // (the "default" path), Gson returns null for empty input, so saveConfig fails
                    // and -8 is reported.
                    if ("304".equals(rtnCode)) {//本地配置已经是最新版本,这里没有配置的原文,可以考虑是否再次拉取一次
                        if (!saveConfig(context, cacheJson, url)) {
                            needFetchFromBackup = true;
                            if (listener != null) {
                                rcd.errorCode = -8;
                                rcd.errorMessage = "parse error";
                                rcd.endTime = System.currentTimeMillis();
                                listener.onConfigRequestError(rcd);
                            }
                            continue;
                        }
                        if (listener != null) {
                            rcd.endTime = System.currentTimeMillis();
                            listener.onConfigRequestSuccess(rcd);
                        }
                    } else if ("200".equals(rtnCode)) {
                        // A 200 reply's rtn_data is decoded before saving. An empty decode result
                        // moves on to the next URL and sets the backup flag.
                        String configJson = IpAddressUtils.decodeConfig(context, rtnData);
                        if (!TextUtils.isEmpty(configJson)) {
                            if (!saveConfig(context, configJson, url)) {
                                needFetchFromBackup = true;
                                if (listener != null) {
                                    rcd.errorCode = -8;
                                    rcd.errorMessage = "parse error";
                                    listener.onConfigRequestError(rcd);
                                }
                                continue;
                            }
                            if (listener != null) {
                                rcd.endTime = System.currentTimeMillis();
                                listener.onConfigRequestSuccess(rcd);
                            }
                        } else {//拉取到配置,但配置是空,需要继续尝试
                            needFetchFromBackup = true;
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    //时间戳不一致时,只有使用针对IP下发方式时，才继续使用本次配置信息
                    if (DnsCache.getInstance().isIpOnly()) {
                        if ("200".equals(rtnCode)) {
                            Logger.d("zimotag", "DNSCacheConfig pullConfigFromServer: " + rtnData);
                            if (TextUtils.isEmpty(rtnData)) {//拉取到配置,但配置是空,需要继续尝试
                                needFetchFromBackup = true;
                                continue;
                            }
                            if (!saveConfig(context, rtnData, url)) {
                                needFetchFromBackup = true;
                                if (listener != null) {
                                    rcd.errorCode = -8;
                                    rcd.errorMessage = "parse error";
                                    listener.onConfigRequestError(rcd);
                                }
                                continue;
                            }
                            if (listener != null) {
                                rcd.endTime = System.currentTimeMillis();
                                listener.onConfigRequestSuccess(rcd);
                            }
                        } else {
                            continue;
                        }

                    } else {
                        continue;
                    }

                }
                // Reaching this line means the config was applied and stored, so no further URLs
                // are tried.
                return true;
            } catch (Exception e) {
                // Exceptions from the request, the body read or saveConfig report -9 as the
                // default code. They do not set the backup flag.
                cause = e;
                if (listener != null) {
                    rcd.errorCode = IpAddressUtils.getErrorCode(cause, -9);
                    rcd.errorMessage = cause.getMessage();
                    rcd.endTime = System.currentTimeMillis();
                    listener.onConfigRequestError(rcd);
                }
                Logger.i("DNSCacheConfig", "init error " + e);
            }
        }

        // The backup list runs only after a primary reply failed JSON parsing, failed saveConfig,
        // or carried an empty config. Network errors and mismatched timestamps alone do not
        // trigger it.
        if (!needFetchFromBackup) {
            return false;
        }

        //主站接口返回失败,需要使用备份接口,无需再尝试刚刚使用过的url
        //先初始化备用URL
        urls = DnsCache.getInstance().getInitUrlsWithIp(version, timeString);

        //开始初始化备用url
        for (int i = 0; i < urls.size(); i++) {

            String url = urls.get(i);
            String hostName = IpAddressUtils.getHost(url);
            ConfigPullRecord rcd = new ConfigPullRecord(url);
            // Marks the record for the final backup URL, so a listener can tell when no further
            // attempt follows.
            rcd.isLast = (i == urls.size() - 1);
            Exception cause;
            DnsCache.getInstance().setActiveHost(hostName);
            try {
                Response response = com.sina.util.dnscache.net.HttpManager.getInstance().get(url, null, null);
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    continue;
                }
                String responseStr = response.body().string();
                if (TextUtils.isEmpty(responseStr)) {
                    continue;
                }
                JSONObject resObject = null;
                try {
                    resObject = new JSONObject(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        rcd.errorCode = IpAddressUtils.getErrorCode(e, -6);
                        rcd.errorMessage = e.getMessage();
                        rcd.endTime = System.currentTimeMillis();
                        listener.onConfigRequestError(rcd);
                    }
                    continue;
                }

                String rtnCode = resObject.optString("rtn_code");
                String resp_timestamp = resObject.optString("timestamp");
                String rtnData = resObject.optString("rtn_data");

                // Unlike the primary loop, this loop has no IP-only exception: a mismatched
                // timestamp always moves on to the next URL.
                if (timeString.equals(resp_timestamp)) {
                    if ("304".equals(rtnCode)) {//本地配置已经是最新版本,这里没有配置的原文,可以考虑是否再次拉取一次
                        if (!saveConfig(context, cacheJson, url)) {
                            if (listener != null) {
                                rcd.errorCode = -8;
                                rcd.errorMessage = "parse error";
                                rcd.endTime = System.currentTimeMillis();
                                listener.onConfigRequestError(rcd);
                            }
                            continue;
                        }
                        if (listener != null) {
                            rcd.endTime = System.currentTimeMillis();
                            listener.onConfigRequestSuccess(rcd);
                        }
                    } else if ("200".equals(rtnCode)) {
                        String configJson = IpAddressUtils.decodeConfig(context, rtnData);
                        if (!TextUtils.isEmpty(configJson)) {
                            if (!saveConfig(context, configJson, url)) {
                                if (listener != null) {
                                    rcd.errorCode = -8;
                                    rcd.errorMessage = "parse error";
                                    rcd.endTime = System.currentTimeMillis();
                                    listener.onConfigRequestError(rcd);
                                }
                                continue;
                            }
                            if (listener != null) {
                                listener.onConfigRequestSuccess(rcd);
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
                return true;
            } catch (Exception e) {
                cause = e;
                if (listener != null) {
                    rcd.errorCode = IpAddressUtils.getErrorCode(cause, -9);
                    rcd.errorMessage = cause.getMessage();
                    rcd.endTime = System.currentTimeMillis();
                    listener.onConfigRequestError(rcd);
                }
                Logger.i("DNSCacheConfig", "init error " + e);
            }
        }

        // Reached when every backup URL failed. The listener has already seen an error for each
        // URL whose failure path reports one.
        return false;
    }

    /**
     * Returns false only when the JSON cannot be parsed or parses to null, which includes an empty
     * string. applyConfig runs before storing, so if it throws, the exception reaches the caller
     * and nothing is written.
     */
    public boolean saveConfig(Context context, String jsonStr, String url) {
        Gson gson = new Gson();
        ConfigDetail ret = null;
        try {
            ret = gson.fromJson(jsonStr, ConfigDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == null) {
            return false;
        }
        applyConfig(ret);

        SharedPreferences sp;
        // The file name depends on the process, so the main process and the player process each
        // keep their own stored copy.
        if(DnsCache.isMainProcess) {
            sp = context.getSharedPreferences("HttpDNSConstantsJson_main", Context.MODE_PRIVATE);
        } else {
            sp = context.getSharedPreferences("HttpDNSConstantsJson_player", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ConfigText", jsonStr);
        // apply() updates the in-memory prefs at once and writes to disk in the background, so
        // true does not mean the disk write has finished.
        editor.apply();
        return true;
    }

    /**
     * 主动刷新配置接口
     * @param lostMillis 断网的时间
     * @return 是否启动刷新
     */
    public boolean refreshConfigAsync(long lostMillis, final ConfigListener listener) {
        // The refresh starts only when the outage is longer than loseConInitDur. For example, with
        // a threshold of 90000, an outage of 120000 starts a thread and one of 30000 returns
        // false. The return value says only whether a thread was started, not whether the pull
        // succeeded.
        if (lostMillis > DnsConfig2.loseConInitDur) {
            if(DnsCache.appContext == null) {
                return false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences sp = DnsCache.getInstance().getPrefs();
                    if (sp == null) {
                        return;
                    }

                    try {
                        String cacheJson = sp.getString("ConfigText", "");
                        if (TextUtils.isEmpty(cacheJson)) {
                            // The pull's result is ignored here, and unlike init, no timer is
                            // started after a success.
                            runPull(DnsCacheConfig.this, DnsCache.appContext, "default", "", listener);
                        } else {
                            Gson gson = new Gson();
                            ConfigDetail ret = null;
                            // This parse is not wrapped as it is in init. A malformed cache throws
                            // to the outer catch, which ends the refresh instead of falling back
                            // to a "default" pull.
                            ret = gson.fromJson(cacheJson, ConfigDetail.class);
                            if (ret == null || TextUtils.isEmpty(ret.VERSION)) {
                                //fail to read a version from cache, pull again
                                runPull(DnsCacheConfig.this, DnsCache.appContext, "default", "", listener);
                            } else {

                                runPull(DnsCacheConfig.this, DnsCache.appContext, ret.VERSION, cacheJson, listener);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Static wrapper that runs the pull on the given instance and returns its result unchanged.
     */
    public static boolean runPull(final DnsCacheConfig config, final Context context, final String version, final String cacheJson, final ConfigListener listener) {
        return config.pullConfigFromServer(context, version, cacheJson, listener);

    }

    /**
     * Synchronized on this instance only, so calls through different DnsCacheConfig objects can
     * still update the shared static settings at the same time. Any numeric field that is absent
     * or fails isNumeric keeps its previous value.
     */
    public final synchronized void applyConfig(ConfigDetail ret) {

        //一些配置参数放到这里了
        if (ret == null)
            return;
        if (isNumeric(ret.LOG_COMPRESS_TIMER)) {
            DnsConfig2.logCompressTimer = Integer.valueOf(ret.LOG_COMPRESS_TIMER);
        }

        if (isNumeric(ret.SCHEDULE_TIMER_INTERVAL)) {
            DnsConfig2.scheduleTimerInterval = Integer.valueOf(ret.SCHEDULE_TIMER_INTERVAL);
        }
        if (isNumeric(ret.IP_CHECK_RETRY_INTERVAL)) {
            DnsCache.getInstance().getIpStats().setExpireMillis(Integer.valueOf(ret.IP_CHECK_RETRY_INTERVAL));
        }
        if (isNumeric(ret.SCHEDULE_SPEED_INTERVAL)) {
            IpTesterImpl.scheduleSpeedInterval = Integer.valueOf(ret.SCHEDULE_SPEED_INTERVAL);
        }
        if (isNumeric(ret.IP_OVERDUE_DELAY)) {
            DnsCacheManager.getInstance().setExpireMillis(Integer.valueOf(ret.IP_OVERDUE_DELAY));
        }
        // The plugin weights are parsed as floats, while the timer, count and interval fields
        // above and below are parsed as integers.
        if (isNumeric(ret.SPEEDTEST_PLUGIN_NUM))
            PluginConfig.speedtestPluginNum = Float.valueOf(ret.SPEEDTEST_PLUGIN_NUM);
        if (isNumeric(ret.PRIORITY_PLUGIN_NUM))
            PluginConfig.priorityPluginNum = Float.valueOf(ret.PRIORITY_PLUGIN_NUM);
        if (isNumeric(ret.SUCCESSNUM_PLUGIN_NUM))
            PluginConfig.successNumPluginNum = Float.valueOf(ret.SUCCESSNUM_PLUGIN_NUM);
        if (isNumeric(ret.ERRNUM_PLUGIN_NUM))
            PluginConfig.errNumPluginNum = Float.valueOf(ret.ERRNUM_PLUGIN_NUM);
        if (isNumeric(ret.SUCCESSTIME_PLUGIN_NUM))
            PluginConfig.successTimePluginNum = Float.valueOf(ret.SUCCESSTIME_PLUGIN_NUM);
        if (isNumeric(ret.RETRY_IP_NUMBER))
            DnsConfig2.retryIpNumber = Integer.valueOf(ret.RETRY_IP_NUMBER);
        if (isNumeric(ret.DOMAIN_MAX_IP_NUMBER))
            DnsConfig2.domainMaxIpNumber = Integer.valueOf(ret.DOMAIN_MAX_IP_NUMBER);
        if (isNumeric(ret.RETRY_COUNT_PER_REQUEST))
            DnsConfig2.retryCountPerRequest = Integer.valueOf(ret.RETRY_COUNT_PER_REQUEST);

        // The disconnection threshold is taken only above 60000 ms. For example, "30000" is
        // ignored and "120000" is applied, which keeps refreshConfigAsync from firing after short
        // outages.
        if (isNumeric(ret.LOSE_CON_INIT_DUR) && Integer.valueOf(ret.LOSE_CON_INIT_DUR) > 60 * 1000) {
            DnsConfig2.loseConInitDur = Integer.valueOf(ret.LOSE_CON_INIT_DUR);
        }


        //线上配置开关项
        DnsCache.getInstance().setReady(ret.HTTPDNS_SWITCH.equals("1"));
        // These two switches use "1".equals, so a missing value simply turns them off.
        // HTTPDNS_SWITCH, the three server flags and IS_SORT call equals on the field itself and
        // must be present.
        DnsConfig2.errorLogSwitch = "1".equals(ret.ERROR_LOG_SWITCH);
        DnsConfig2.speedTestSwitch = "1".equals(ret.SPEED_TEST_SWITCH);

        DnsConfig2.isMyHttpServer = ret.IS_MY_HTTP_SERVER.equals("1");
        DnsConfig2.isDnspodServer = ret.IS_DNSPOD_SERVER.equals("1");
        DnsConfig2.isUdpdnsServer = ret.IS_UDPDNS_SERVER.equals("1");
        DnsConfig2.dnspodServerApi = ret.DNSPOD_SERVER_API;
        DnsConfig2.udpdnsServerApi = ret.UDPDNS_SERVER_API;

        DbFactory.isSort = ret.IS_SORT.equals("1");


        // Both lists are emptied before the domain store is updated and are then refilled from the
        // new config, so they are replaced as a whole.
        domainSupportList.clear();
        DnsConfig2.httpdnsServerApi.clear();
        DnsCache.getInstance().getDomainStore().updateDomainDetails(ret.DOMAIN_DETAILS);

        domainSupportList.addAll(ret.DOMAIN_SUPPORT_LIST);
        DnsConfig2.httpdnsServerApi.addAll(ret.HTTPDNS_SERVER_API);

        // pcdnMap is only added to, never cleared, so entries from earlier configs stay unless a
        // new config overwrites their keys.
        DnsConfig2.pcdnMap.putAll(ret.PCDN_MAP);
    }


}
