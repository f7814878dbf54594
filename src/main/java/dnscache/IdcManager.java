/*
 * Keeps idc routing data for the DNS cache: which idc ("sh-bs" or "sh-nh") each host prefix is
 * pinned to, and the fetched DomainDetail records with their idc groups. adjustIdc parses an
 * encoded string into idcPercents by drawing a random number against each percent, and saves the
 * result to SharedPreferences; the constructor reads it back. updateDomainDetails rolls the IPv6
 * switch, orders groups by weight through sortIdcGroups and caches the result. filterByIdc later
 * narrows a host's group list to its pinned idc. The synchronized methods share the instance lock.
 */
package dnscache;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.util.dnscache.model.DomainDetail;
import com.sina.util.dnscache.model.IdcGroup;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class IdcManager {
    /**
     * Detail per cache key, filled only by updateDomainDetails with entries that have at least one
     * group carrying a domain.
     */
    public ConcurrentHashMap<String, DomainDetail> domainDetails = new ConcurrentHashMap<>();
    /**
     * Shared source of draws for idc assignment, the IPv6 roll and group ordering.
     */
    public Random random = new Random();
    /**
     * Last string that passed adjustIdc's empty check; an identical string is skipped.
     */
    public String lastIdcStr;
    /**
     * Maps each idc name to a map of domain prefix to percent string, or to the single key "all";
     * adjustIdc writes it to prefs as JSON.
     */
    public ConcurrentHashMap<String, Map<String, String>> idcPercents = new ConcurrentHashMap<>();//idc map
    public SharedPreferences prefs;

    public static final String TAG = "h";

    /**
     * Restores idcPercents as saved by adjustIdc. With no prefs, no saved string or a parse
     * failure, the empty map from the field initializer stays. When prefs is null, every later
     * save is skipped.
     */
    public IdcManager() {
        prefs = DnsCache.getInstance().getPrefs();
        if (prefs == null) return;
        String saved_idc_str = prefs.getString(KEY, "");
        if (!TextUtils.isEmpty(saved_idc_str)) {
            try {
                Logger.i(TAG, "main_process=" + DnsCache.isMainProcess + ",saved_idc_str=" + saved_idc_str);
                idcPercents = new Gson().fromJson(saved_idc_str, new TypeToken<ConcurrentHashMap<String, Map<String, String>>>() {
                }.getType());
            } catch (Exception ecxc) {
                ecxc.printStackTrace();
            }
        }
    }

    // 格式: idc@domain$percent#domain$percent|idc@...
    public synchronized void adjustIdc(String idcStr) {
        if (TextUtils.isEmpty(idcStr)) return;
        Logger.i(TAG, " adjust idc str = " + idcStr);
        // Set before any parsing, so a string that throws partway is not reprocessed when it
        // arrives again unchanged.
        if (idcStr.equals(lastIdcStr))
            return;
        lastIdcStr = idcStr;
        // Segments are split on "|"; e.g. "sh-bs@api$30#img$100|sh-nh@pay$50" gives two segments,
        // the first holding api at 30 and img at 100.
        String[] idcscene = idcStr.split("\\|");
        try {
            // A single segment whose part after "@" is exactly "all" pins everything to that idc
            // by resetting the map to {idc: {all: 100}}. Any other idc prefix leaves the map as it
            // is but still saves it, and the method returns in either case.
            if (idcscene.length == 1) {
                String tmpstr = idcscene[0];
                int index = tmpstr.indexOf("@");
                String substr = tmpstr.substring(index + 1);
                if ("all".equals(substr)) {
                    if (idcStr.startsWith("sh-bs")) {
                        idcPercents.clear();
                        idcPercents.put("sh-bs", new HashMap<>(Collections.singletonMap("all", "100")));
                    } else if (idcStr.startsWith("sh-nh")) {
                        idcPercents.clear();
                        idcPercents.put("sh-nh", new HashMap<>(Collections.singletonMap("all", "100")));
                    }
                    if (prefs != null)
                        prefs.edit().putString(KEY, new Gson().toJson(idcPercents)).apply();
                    return;
                }
            }

            // Leaving all-mode: the "all" key is dropped from both idcs, so per-domain prefixes
            // decide from here on.
            try {
                //remove all group and try move to other group
                if (idcPercents != null && idcPercents.size() > 0) {
                    Map<String, String> bsMap = idcPercents.get("sh-bs");
                    Map<String, String> nhMap = idcPercents.get("sh-nh");

                    if (bsMap != null && bsMap.size() > 0) {
                        bsMap.remove("all");
                    }
                    if (nhMap != null && nhMap.size() > 0) {
                        nhMap.remove("all");
                    }
                }
            } catch (Exception ecc) {
                ecc.printStackTrace();
            }

            // Segments that start with anything other than "sh-bs" or "sh-nh" are skipped.
            for (String domainlistStr : idcscene) {
                if (domainlistStr.startsWith("sh-bs")) {
                    int index = domainlistStr.indexOf("@");
                    String substr = domainlistStr.substring(index + 1);
                    for (String valuestr : substr.split("#")) {
                        String[] importdomain = valuestr.split("\\$");
                        String domain = importdomain[0];
                        // A part without "$", or with a non-numeric percent, throws into the outer
                        // catch. That catch abandons the rest of the string and skips saving,
                        // while maps changed so far stay changed in memory.
                        int domainpercent = Integer.valueOf(importdomain[1]);
                        Map<String, String> bsmap = idcPercents.get("sh-bs");//domain $ 10
                        Map<String, String> nhmap = idcPercents.get("sh-nh");

                        // A domain already placed at the same percent keeps its idc and loses any
                        // copy in the other idc. A changed percent drops it, and a new draw is
                        // made below.
                        if (bsmap != null && bsmap.size() > 0) {
                            String previousGroup = bsmap.get(domain);
                            if (!TextUtils.isEmpty(previousGroup)) {
                                if (previousGroup.equals(importdomain[1])) {
                                    Logger.i(TAG, "bs bs domain:" + domain + " has same percent " + previousGroup);
                                    if (nhmap != null) {
                                        nhmap.remove(domain);
                                    }
                                    continue;
                                } else {
                                    bsmap.remove(domain);
                                    Logger.i(TAG, "bs bs domain:" + domain + " has not same percent,savepercent:" + previousGroup + ";netpercet:" + importdomain[1]);
                                }
                            }
                        }
                        if (nhmap != null && nhmap.size() > 0) {
                            String previousGroup = nhmap.get(domain);
                            if (!TextUtils.isEmpty(previousGroup)) {
                                if (previousGroup.equals(importdomain[1])) {
                                    Logger.i(TAG, "bs nh domain:" + domain + " has same percent " + previousGroup);
                                    if (bsmap != null) {
                                        bsmap.remove(domain);
                                    }
                                    continue;
                                } else {
                                    nhmap.remove(domain);
                                    Logger.i(TAG, "bs nh domain:" + domain + " has not same percent,savepercent:" + previousGroup + ";netpercet:" + importdomain[1]);
                                }
                            }
                        }

                        // Maps created here only reach idcPercents through the put below.
                        if (bsmap == null) bsmap = new HashMap<>();
                        if (nhmap == null) nhmap = new HashMap<>();

                        // E.g. percent 30: draws 0 to 30 put the domain in sh-bs and 31 to 99 in
                        // sh-nh. The domain is removed from the other idc so it sits in one only.
                        int domin = random.nextInt(100);

                        if (domin <= domainpercent) {
                            bsmap.put(domain, importdomain[1]);
                            nhmap.remove(domain);
                            idcPercents.put("sh-bs", bsmap);
                        } else {
                            nhmap.put(domain, importdomain[1]);
                            bsmap.remove(domain);
                            idcPercents.put("sh-nh", nhmap);
                        }
                    }
                } else if (domainlistStr.startsWith("sh-nh")) {
                    int index = domainlistStr.indexOf("@");
                    String substr = domainlistStr.substring(index + 1);
                    for (String valuestr : substr.split("#")) {
                        String[] importdomain = valuestr.split("\\$");
                        String domain = importdomain[0];
                        int domainpercent = Integer.valueOf(importdomain[1]);
                        Map<String, String> bsmap = idcPercents.get("sh-bs");//domain $ 10
                        Map<String, String> nhmap = idcPercents.get("sh-nh");

                        if (bsmap != null && bsmap.size() > 0) {
                            String previousGroup = bsmap.get(domain);
                            if (!TextUtils.isEmpty(previousGroup)) {
                                if (previousGroup.equals(importdomain[1])) {
                                    Logger.i(TAG, "nh bs domain:" + domain + " has same percent " + previousGroup);
                                    if (nhmap != null) {
                                        nhmap.remove(domain);
                                    }
                                    continue;
                                } else {
                                    bsmap.remove(domain);
                                    Logger.i(TAG, "nh bs domain:" + domain + " has not same percent,savepercent:" + previousGroup + ";netpercet:" + importdomain[1]);
                                }
                            }
                        }

                        if (nhmap != null && nhmap.size() > 0) {
                            String previousGroup = nhmap.get(domain);
                            if (!TextUtils.isEmpty(previousGroup)) {
                                if (previousGroup.equals(importdomain[1])) {
                                    Logger.i(TAG, "nh nh domain:" + domain + " has same percent " + previousGroup);
                                    if (bsmap != null) {
                                        bsmap.remove(domain);
                                    }
                                    continue;
                                } else {
                                    nhmap.remove(domain);
                                    Logger.i(TAG, "nh nh domain:" + domain + " has not same percent,savepercent:" + previousGroup + ";netpercet:" + importdomain[1]);
                                }
                            }
                        }

                        if (bsmap == null) bsmap = new HashMap<>();
                        if (nhmap == null) nhmap = new HashMap<>();

                        // Mirror of the sh-bs branch: a draw at or under the percent pins the
                        // domain to sh-nh, otherwise to sh-bs.
                        int domin = random.nextInt(100);

                        if (domin <= domainpercent) {
                            nhmap.put(domain, importdomain[1]);
                            bsmap.remove(domain);
                            idcPercents.put("sh-nh", nhmap);
                        } else {
                            bsmap.put(domain, importdomain[1]);
                            nhmap.remove(domain);
                            idcPercents.put("sh-bs", bsmap);
                        }

                    }
                }
            }
            // Reached only when parsing finished without an exception; apply writes to disk
            // asynchronously.
            if (prefs != null) {
                String idcjsonstr = new Gson().toJson(idcPercents);
                Logger.i(TAG, " save_idc_json_str=" + idcjsonstr);
                prefs.edit().putString(KEY, idcjsonstr).apply();
            }
        } catch (Exception eer) {
            eer.printStackTrace();
        }
    }

    /**
     * Splits long messages into 3072-character pieces for Log.e; e.g. 7000 characters print as
     * 3072, 3072 and 856. A null or empty tag or message prints nothing.
     */
    public final void logLong(String tag, String msg) {
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        int segmentSize = 1024 * 3;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }


    /**
     * Returns the cached detail for the exact key, or null.
     */
    public synchronized DomainDetail getDomainDetail(String urlString) {
        DomainDetail detail = null;
        if ((domainDetails != null) && domainDetails.containsKey(urlString)) {
            detail = domainDetails.get(urlString);
            if (detail != null) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Reads LOG_COMPRESS_COUNT as an int, or 0 when it is missing or unparsable. The pattern also
     * admits decimals, which make Integer.valueOf throw into the catch: "5" and "+5" give 5, while
     * "2.5" gives 0.
     */
    public synchronized int getCompressCount(String urlString) {
        DomainDetail detail = null;
        if ((domainDetails != null) && domainDetails.containsKey(urlString)) {
            detail = domainDetails.get(urlString);
            if (detail != null) {
                String count = detail.LOG_COMPRESS_COUNT;
                try {
                    if (!TextUtils.isEmpty(count) && count.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
                        return Integer.valueOf(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Merges fetched details into the cache. IPV6 arrives as a percent and is rolled into 1 or 0;
     * e.g. 40 becomes 1 for draws 0 to 39. The roll mutates the passed object even when it isn't
     * stored. Entries with an empty key or no group carrying a domain are skipped, and any earlier
     * cached entry for that key is kept.
     */
    public synchronized void updateDomainDetails(Map<String, DomainDetail> pullObjects) {

        if (pullObjects == null) return;

        for (Map.Entry<String, DomainDetail> entry : pullObjects.entrySet()) {
            String cacheKey = entry.getKey();
            DomainDetail value = entry.getValue();
            int ipv6_switch = value.IPV6;
            if (random.nextInt(100) < ipv6_switch) {
                value.IPV6 = 1;
            } else {
                value.IPV6 = 0;
            }

            if (!TextUtils.isEmpty(cacheKey) && value.IDC_GROUP != null && value.IDC_GROUP.size() != 0) {
                // sortIdcGroups prunes and reorders value.IDC_GROUP in place, so the stored detail
                // carries the sorted list.
                boolean success = sortIdcGroups(cacheKey, value.IDC_GROUP);
                if (success) {
                    domainDetails.put(entry.getKey(), value);
                }
            }
        }
        logLong(TAG, "idc group " + domainDetails.toString());
    }

    /**
     * A group is usable when it has a domain or a backup domain.
     */
    public final boolean hasDomain(IdcGroup idcGroup) {
        if (idcGroup == null) {
            return false;
        }
        String domain = idcGroup.domain;
        String backupDomain = idcGroup.backupDomain;
        if (!TextUtils.isEmpty(domain)
                || !TextUtils.isEmpty(backupDomain)) {
            return true;
        }
        return false;
    }

    /**
     * Turns IPv6 off for one cached key until updateDomainDetails replaces that entry; unknown
     * keys are ignored.
     */
    public synchronized void disableIpv6(String urlString) {
        DomainDetail detail = null;
        if ((domainDetails != null) && domainDetails.containsKey(urlString)) {
            detail = domainDetails.get(urlString);
            if (detail != null) {
                detail.IPV6 = 0;
                Logger.i(TAG, "notUseDomainDetailIpv6 host : " + urlString);
            }
        }
    }

    /**
     * Finds the first idc whose map has a key that prefixes the host's first label, e.g. "api"
     * matches "api.x.com", or the key "all". Returns only groups of that idc. When no idc
     * or no group matches, beanList is returned unchanged. A null host is caught and ends up in
     * the unchanged path.
     */
    public synchronized List<IdcGroup> filterByIdc(String host, List<IdcGroup> beanList) {
        String targetidc = "";
        boolean bhas = false;
        try {

            // ConcurrentHashMap iteration order is unspecified, so when both idcs hold a matching
            // key, insertion order doesn't decide which idc is chosen.
            for (Map.Entry<String, Map<String, String>> desc : idcPercents.entrySet()) {
                Map<String, String> percent = desc.getValue();
                for (Map.Entry<String, String> domain : percent.entrySet()) {
                    if (host.startsWith(domain.getKey() + ".") || "all".equals(domain.getKey())) {
                        targetidc = desc.getKey();
                        bhas = true;
                        break;
                    }
                }
                if (bhas) {
                    break;
                }
            }
        } catch (Exception ecc) {
            ecc.printStackTrace();
        }
        if (bhas && !TextUtils.isEmpty(targetidc)) {
            Logger.i(TAG, "host=" + host + " find idc=" + targetidc);
        } else {
            Logger.i(TAG, "host=" + host + " not find idc=" + targetidc);
            return beanList;
        }

        // Matches go into a new list; beanList itself isn't modified.
        List<IdcGroup> idcGroups = new ArrayList<>();
        for (IdcGroup bean : beanList) {
            if (targetidc.equals(bean.idcName)) {
                idcGroups.add(bean);
            }
        }

        if (idcGroups.size() == 0) {
            return beanList;
        }

        int index = 0;
        for (IdcGroup tmp : idcGroups) {
            if (tmp != null) {
                Logger.i(TAG, "host=" + host + "get idc" + index + "=" + tmp.toString());
            }
            index++;
        }
        return idcGroups;
    }

    /**
     * Removes groups without a domain, then moves one weighted pick to the front by comparing a
     * draw from 0 to 99 against running weight sums. E.g. with weights 30, 50, 20 and a draw of
     * 45: 30 is not above 45, but 80 is, so the order becomes 50, 30, 20. Returns false when no
     * group remains.
     */
    public final boolean sortIdcGroups(String cacheKey, List<IdcGroup> idcGroups) {
        Iterator<IdcGroup> iterator = idcGroups.iterator();

        while (iterator.hasNext()) {
            IdcGroup idcGroup = iterator.next();
            boolean hasDomain = hasDomain(idcGroup);
            if (!hasDomain) {
                iterator.remove();
            }
        }
        if (idcGroups.size() == 0) {
            return false;
        }
        int random2 = random.nextInt(100);
        logLong(TAG, "sortIDCGroup for domain :" + cacheKey + " random num : " + random2);
        int totalSize = 0;
        List<IdcGroup> levelGroups = new ArrayList<>();
        for (IdcGroup idcGroup2 : idcGroups) {
            totalSize += idcGroup2.weight;
            if (random2 < totalSize) {
                levelGroups.add(0, idcGroup2);
                // Raising the draw to MAX_VALUE stops any later group from being picked, so only
                // one group moves to the front. If the weights sum to the draw or less, none is
                // moved.
                random2 = Integer.MAX_VALUE;
            } else {
                levelGroups.add(idcGroup2);
            }
        }
        for (IdcGroup sort2 : levelGroups) {
            logLong(TAG, "sort idc weight  :" + sort2.weight);
        }
        logLong(TAG, " ********* ");
        // The list is refilled in place so the caller's reference sees the new order.
        idcGroups.clear();
        idcGroups.addAll(levelGroups);
        return true;
    }

    /**
     * Preference key for the idcPercents JSON that adjustIdc writes and the constructor reads.
     */
    private static final String KEY = "dnscache_idc_manager";
}
