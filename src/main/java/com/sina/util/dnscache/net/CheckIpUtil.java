/*
 * Asks remote check endpoints whether an IP resolved for a domain passes a check, and caches the
 * answers per IP. checkIp first consults checkedIps, which is persisted as JSON in the DnsCache
 * preferences and can be reloaded by restoreCheckedIps. It then consults checkModels, which lives
 * only in memory, and queries the URLs from DnsCache in turn only when neither cache settles the
 * answer. A reply that is non-empty but unparsable leads to one more pass over a shuffled URL
 * list. Failed checks can be posted to a collector as a ReportBatch, and isRealChecked reads the
 * separate realCheck flag.
 */
package com.sina.util.dnscache.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dnscache.DnsCache;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckIpUtil {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile CheckIpUtil instance;

    // 缓存: key=ip, value=CheckModel,会持久化保存
    public ConcurrentHashMap<String, CheckModel> checkedIps = new ConcurrentHashMap<>();
    // 缓存: key=ip, value=本次拨测得到的 CheckModel
    public ConcurrentHashMap<String, CheckModel> checkModels = new ConcurrentHashMap<>();
    /**
     * Read only on the failure branches of checkIp; while it is false, failed answers are still
     * cached but never posted.
     */
    public boolean reportEnabled = false; // 拨测失败上报开关,默认关闭

    public static CheckIpUtil getInstance() {
        // The outer test avoids locking once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (CheckIpUtil.class) {
                if (instance == null) {
                    instance = new CheckIpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the singleton, so concurrent calls run one at a time, with every blocking
     * HTTP request made while holding the lock. It returns true only when a cached or fresh check
     * field equals "true" ignoring case; every error path ends in false.
     */
    public synchronized boolean checkIp(String ip, String domain, String netProvider) {
        // A missing IP or domain returns before any request; netProvider is sent as the provider
        // header as given.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(domain)) {
            return false;
        }
        // Exceptions not caught by the per-URL handlers land in the outer catch and produce false.
        try {
            // 缓存中 check=true 时立即返回
            Object cachedObj = checkedIps.get(ip);
            // A cached true answers at once. A cached non-true entry defers to checkModels, so an
            // IP that already failed in this process is not queried again. An entry restored only
            // from preferences with check false has no checkModels match and goes back to the
            // network.
            if (cachedObj != null && cachedObj instanceof CheckModel) {
                if ("true".equalsIgnoreCase(((CheckModel) cachedObj).check)) {
                    return true;
                }
                // 否则查看 checkModels 中的结果
                CheckModel realCm = checkModels.get(ip);
                if (realCm != null) {
                    // Any other value, such as a null check, falls through to the network.
                    if ("false".equalsIgnoreCase(realCm.check)) {
                        return false; // 无需调用网络
                    } else if ("true".equalsIgnoreCase(realCm.check)) {
                        return true;
                    }
                }
            }

            // The same params and headers are reused for every URL in both passes.
            Map<String, String> params = new HashMap<>();
            params.put("ip", ip);
            params.put("domain", domain);

            Map<String, String> headers = new HashMap<>();
            headers.put("provider", netProvider);

            // URLs are tried in list order, and a true check from any of them ends the call.
            Iterator<String> urlIterator = DnsCache.getInstance().getCheckIpUrls().iterator();
            // Set when a successful response has a non-empty body that yields no usable map, and
            // it stays set after that. HTTP errors, empty bodies and exceptions never set it.
            boolean needRetryOnceShuffle = false;
            while (urlIterator.hasNext()) {
                String url = urlIterator.next();
                try {
                    Response response = HttpManager.getInstance().get(url, params, headers);
                    // A non-2xx response has its body closed here, since only successful bodies
                    // are read below.
                    if (response != null && !response.isSuccessful() && response.body() != null) {
                        response.body().close();
                    }
                    if (response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            // string() reads and closes the body; the contentLength logged next
                            // may be -1 when the length is unknown.
                            String result = responseBody.string();
                            Logger.d("CheckIpUtil", "CheckIpUtil checkIp len=" + responseBody.contentLength() + ", content=" + result);
                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                Map<String, String> jsonObject = null;
                                try {
                                    // Parses the body as a flat map of strings. A parse error is
                                    // printed and leaves jsonObject null, so a body such as [1,2]
                                    // ends up requesting the shuffled pass.
                                    jsonObject = new Gson().fromJson(result,
                                            new TypeToken<HashMap<String, String>>() {
                                            }.getType());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (jsonObject != null && jsonObject.size() != 0) {
                                    // Either key may be absent and is then stored as null, which
                                    // never counts as true.
                                    String check = jsonObject.get("check");
                                    String realCheck = jsonObject.get("realCheck");
                                    CheckModel checkModel = new CheckModel();
                                    checkModel.ip = ip;
                                    checkModel.check = check;
                                    checkModel.realCheck = realCheck;

                                    // 同时写入 checkedIps 和 checkModels，并持久化 checkedIps
                                    checkedIps.put(ip, checkModel);
                                    // Both caches get the same object, so the checkModels lookup
                                    // on a later call sees this answer.
                                    checkModels.put(ip, checkModel);
                                    // The whole checkedIps map is serialized again and written
                                    // with apply after every answer, in the shape
                                    // restoreCheckedIps parses.
                                    DnsCache.getInstance().getPrefs()
                                            .edit().putString("dnscache_checked_ip",
                                            new Gson().toJson(checkedIps)).apply();
                                    // A true check returns immediately and skips the remaining
                                    // URLs.
                                    if ("true".equalsIgnoreCase(check)) {
                                        return true;
                                    } else {
                                        if (reportEnabled) {
                                            // Builds one NETWORKINFO item holding the domain,
                                            // failed IP, provider and timestamps, wraps it in a
                                            // ReportBatch and posts it to the collector URL.
                                            List<ReportItem> items = new ArrayList<>();
                                            Map<String, String> extension = new HashMap<>();
                                            extension.put("type", "httpdns_check_ip");
                                            extension.put("domain", domain);
                                            extension.put("fail_ip", ip);
                                            extension.put("check_ts", "" + System.currentTimeMillis());
                                            extension.put("provider", netProvider);
                                            ReportItem reportItem = new ReportItem();
                                            reportItem.params = extension;
                                            reportItem.timestamp = System.currentTimeMillis();
                                            reportItem.type = "NETWORKINFO";
                                            items.add(reportItem);
                                            String report = gson.toJson(ReportBatch.fromItems(items));
                                            HttpManager.getInstance().post(DnsCache.getInstance().getCollectorUrl(), report);
                                        }
                                        // A false answer moves on to the next URL, so one call can
                                        // store and report several answers, and the last one stays
                                        // in both caches.
                                        continue; // 尝试下一个接口
                                    }
                                }
                                // 返回内容无法解析或为空 -> 之后用另一组地址重试
                                needRetryOnceShuffle = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A URL that throws is only printed; the loop moves on and does not request
                    // the shuffled pass.
                    e.printStackTrace();
                }
            }
            // 用另一组地址再尝试一轮
            if (needRetryOnceShuffle) {
                // Repeats the first pass over the shuffled list, where a false answer does not
                // stop the loop either. The pass runs to the end unless a true check returns.
                // Because the try wraps the whole loop, one exception ends the pass rather than
                // skipping a single URL.
                try {
                    Iterator<String> shuffledIterator = DnsCache.getInstance().getShuffledCheckIpUrls().iterator();
                    while (shuffledIterator.hasNext()) {
                        String url2 = shuffledIterator.next();
                        Response response2 = HttpManager.getInstance().get(url2, params, headers);
                        if (response2 != null && !response2.isSuccessful() && response2.body() != null) {
                            response2.body().close();
                        }
                        if (response2 != null && response2.isSuccessful()) {
                            ResponseBody body2 = response2.body();
                            if (body2 != null) {
                                String result2 = body2.string();
                                if (!TextUtils.isEmpty(result2)) {
                                    Gson gson = new Gson();
                                    Map<String, String> jsonObject2 = null;
                                    try {
                                        jsonObject2 = new Gson().fromJson(result2,
                                                new TypeToken<HashMap<String, String>>() {
                                                }.getType());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Unusable bodies here are just skipped; no further pass
                                    // follows.
                                    if (jsonObject2 != null && jsonObject2.size() != 0) {
                                        String check2 = jsonObject2.get("check");
                                        String realCheck2 = jsonObject2.get("realCheck");
                                        CheckModel cm2 = new CheckModel();
                                        cm2.ip = ip;
                                        cm2.check = check2;
                                        cm2.realCheck = realCheck2;
                                        checkedIps.put(ip, cm2);
                                        checkModels.put(ip, cm2);
                                        DnsCache.getInstance().getPrefs().edit().putString("dnscache_checked_ip", new Gson().toJson(checkedIps)).apply();
                                        if ("true".equalsIgnoreCase(check2)) {
                                            return true;
                                        } else {
                                            if (reportEnabled) {
                                                List<ReportItem> items = new ArrayList<>();
                                                Map<String, String> extension = new HashMap<>();
                                                extension.put("type", "httpdns_check_ip");
                                                extension.put("domain", domain);
                                                extension.put("fail_ip", ip);
                                                extension.put("check_ts", "" + System.currentTimeMillis());
                                                extension.put("provider", netProvider);
                                                ReportItem reportItem = new ReportItem();
                                                reportItem.params = extension;
                                                reportItem.timestamp = System.currentTimeMillis();
                                                reportItem.type = "NETWORKINFO";
                                                items.add(reportItem);
                                                String report = gson.toJson(ReportBatch.fromItems(items));
                                                HttpManager.getInstance().post(DnsCache.getInstance().getCollectorUrl(), report);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no URL gave a true check, including when the URL list is empty or every
        // request failed.
        return false;
    }

    /**
     * 查询某IP真实拨测是否为 true（基于 realCheck 字段）
     */
    public boolean isRealChecked(String ip) {
        if (TextUtils.isEmpty(ip)) return false;
        // Reads only the persisted checkedIps map, without taking the checkIp lock.
        Object obj = checkedIps.get(ip);
        if (obj instanceof CheckModel) {
            // A missing or null realCheck gives false, even when check is true.
            return "true".equalsIgnoreCase(((CheckModel) obj).realCheck);
        }
        return false;
    }

    /**
     * 从 JSON 恢复 checkedIps
     */
    public void restoreCheckedIps(String json) {
        // An empty string leaves the current map untouched.
        if (TextUtils.isEmpty(json)) return;
        try {
            Gson gson = new Gson();
            // Replaces the map outright instead of merging, so entries cached before this call are
            // dropped.
            checkedIps = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, CheckModel>>() {
            }.getType());
            // 移除无效项
            for (Map.Entry<String, CheckModel> entry : checkedIps.entrySet()) {
                if (entry.getValue() == null || !(entry.getValue() instanceof CheckModel)) {
                    checkedIps.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
            // On a parse failure checkedIps keeps its previous contents, because the assignment
            // happens only after fromJson returns.
            e.printStackTrace();
        }
    }

    // 上报数据结构,序列化后的字段名保持上报格式
    public class ReportItem {
        /**
         * Gson writes these fields under the short keys c, a and b, so the Java names can change
         * without altering the report format.
         */
        @SerializedName("c")
        public String type; // NETWORKINFO
        @SerializedName("a")
        public Map<String, String> params = new HashMap<>();
        @SerializedName("b")
        public long timestamp;
    }

    /**
     * Static nested, so fromItems can create it without a CheckIpUtil instance.
     */
    public static class ReportBatch {
        @SerializedName("a")
        public List<ReportItem> items = new ArrayList<>();
        @SerializedName("b")
        public long timestamp;

        public static ReportBatch fromItems(List<ReportItem> src) {
            ReportBatch b = new ReportBatch();
            // Copies the list so later changes to src do not alter the batch; a null src keeps the
            // empty list.
            if (src != null) b.items = new ArrayList<>(src);
            // The batch timestamp is taken at creation, apart from each item's own timestamp.
            b.timestamp = System.currentTimeMillis();
            return b;
        }
    }

    /**
     * The value type of both caches; check drives checkIp and realCheck drives isRealChecked, each
     * compared with "true" ignoring case and possibly null.
     */
    public class CheckModel {
        public String ip;
        public String check;
        public String realCheck;
    }

}
