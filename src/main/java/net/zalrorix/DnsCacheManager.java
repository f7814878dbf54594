/*
 * Keeps an in-memory, per-domain cache of resolved IP lists for HTTP DNS lookups, built from
 * HttpDnsPack responses and shared through a double-checked singleton. createDomainModel turns a
 * response into a DomainModel, orders and trims its addresses, and stores it through
 * putMemoryCache. queryDomain reads it back through getCachedDomain, which flags stale entries,
 * and hides domains whose addresses all carry the timeout marker unless the host is listed in
 * directHosts. removeIp and updateDomain change entries in place. Most public methods synchronize
 * on the instance, so the map and its IP lists are normally touched under one lock.
 */
package net.zalrorix;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.util.dnscache.model.DomainModel;
import com.sina.util.dnscache.model.HttpDnsPack;
import com.sina.util.dnscache.model.IpModel;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dnscache.DnsCache;
import dnscache.IpAddressUtils;
import dnsconfig.ConfigImpl;
import dnsconfig.DnsConfig2;

public class DnsCacheManager implements DnsCacheService {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object.
     */
    public static volatile DnsCacheManager instance;
    /**
     * Default age limit of one hour (3,600,000 ms), measured from DomainModel.time.
     */
    public long expireMillis = 3600000L;
    public ConcurrentHashMap<String, DomainModel> memoryCache = new ConcurrentHashMap<>();
    public Map<String, DomainModel> hashCache = new HashMap<>();
    /**
     * Hosts listed here get their cached model back from queryDomain even when every address has
     * timed out.
     */
    public List<String> directHosts = new ArrayList<>();

    public DnsCacheManager() {
        // Deletes the "dnscachevalue" preference once, at construction, so entries persisted
        // earlier under that key are dropped; any failure is only printed.
        try {
            SharedPreferences prefs = DnsCache.getInstance().getPrefs();
            if (prefs != null) {
                prefs.edit().remove("dnscachevalue").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DnsCacheManager getInstance() {
        if (instance == null) {
            synchronized (DnsCacheManager.class) {
                if (instance == null) {
                    instance = new DnsCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isDirectHost(String host) {
        return (TextUtils.isEmpty(host) || directHosts.size() < 1 || !directHosts.contains(host)) ? false : true;
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    /**
     * A null model counts as expired. DomainModel.time must hold epoch milliseconds as decimal
     * text, or parseLong throws; for example, a time of 1000 with the clock at 3,601,001 gives an
     * age of 3,600,001, which is over the one-hour default, so the model is expired.
     */
    public final boolean isExpired(DomainModel domainModel) {
        if (domainModel == null) {
            return true;
        }
        return System.currentTimeMillis() - Long.parseLong(domainModel.time) > expireMillis;
    }

    /**
     * With the DnsConfig2 switch off, this always answers false. With it on, it answers true for a
     * null model, an empty or null list, or a list whose entries are all null or have rtt equal to
     * "9999"; a single other entry makes it false.
     */
    public final boolean isAllTimeout(DomainModel model) {
        if (!DnsConfig2.dropAllTimeoutDomains) {
            return false;
        }
        if (model != null) {
            CopyOnWriteArrayList<IpModel> ipModelArr = model.ipModelArr;
            if (ipModelArr != null && ipModelArr.size() != 0) {
                CopyOnWriteArrayList<IpModel> ipModels = model.ipModelArr;
                for (int i = 0; i < ipModels.size(); i++) {
                    IpModel ipModel = ipModels.get(i);
                    if (ipModel != null && !"9999".equals(ipModel.rtt)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public synchronized DomainModel queryDomain(String host) {
        // Expired models are still returned, carrying only the hasExpire flag; callers must check
        // that flag themselves.
        DomainModel model = getCachedDomain(host);
        if (!TextUtils.isEmpty(host) && directHosts.size() > 0 && directHosts.contains(host)) {
            return model;
        }
        if (isAllTimeout(model)) {
            return null;
        }
        Logger.i("DnsCacheManager", "queryDomainIp,host=" + host + "model:" + model);
        return model;
    }

    @Override
    public synchronized void removeIp(String host, String ip) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
            try {
                DomainModel model = this.memoryCache.get(host);
                // Indexing rather than an iterator lets the loop step back after each removal, so
                // that every copy of the address is removed.
                if (!(model == null || model.ipModelArr == null)) {
                    for (int i = 0; i < model.ipModelArr.size(); i++) {
                        if (ip.equals(model.ipModelArr.get(i).ip)) {
                            model.ipModelArr.remove(i);
                            // After remove, the next element has moved into slot i, so i is
                            // decremented to examine that slot next.
                            i--;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void updateDomain(DomainModel model) {
        try {
            // Only replaces an existing entry; a model for a domain that is not already cached is
            // ignored.
            if (!(model == null || TextUtils.isEmpty(model.domain) || this.memoryCache.get(model.domain) == null)) {
                this.memoryCache.put(model.domain, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean containsBadIp(String host) {
        DomainModel model = this.memoryCache.get(host);
        if (model != null) {
            Iterator<IpModel> it = model.ipModelArr.iterator();
            while (it.hasNext()) {
                String ip = it.next().ip;
                if (!TextUtils.isEmpty(ip) && DnsCache.getInstance().getIpStats().isActive(ip)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized void clear() {
        this.memoryCache.clear();
    }

    @Override
    public synchronized ArrayList<DomainModel> getAllDomains() {
        ArrayList<DomainModel> result;
        result = new ArrayList<>();
        try {
            for (Map.Entry<String, DomainModel> entry : this.memoryCache.entrySet()) {
                if (entry.getValue() != null) {
                    result.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public synchronized DomainModel createDomainModel(HttpDnsPack dnsPack) {
        DomainModel domainModel;
        domainModel = new DomainModel();
        domainModel.domain = dnsPack.domain;
        domainModel.time = String.valueOf(System.currentTimeMillis());
        domainModel.ipModelArr = new CopyOnWriteArrayList<>();
        if (dnsPack.xmcdns.length > 1) {
            // Arrays.asList is backed by dnsPack.xmcdns, so the shuffle reorders the response
            // array itself.
            List<HttpDnsPack.IP> ipList = Arrays.asList(dnsPack.xmcdns);
            if (!ConfigImpl.disableIpShuffle) {
                Collections.shuffle(ipList);
            }
            // preferred addresses are moved to the front
            List<HttpDnsPack.IP> orderedList = new ArrayList<>();
            for (HttpDnsPack.IP ip : ipList) {
                if (IpAddressUtils.isPreferredIp(ip.ip)) {
                    // Each preferred address is inserted at index 0, so preferred addresses end up
                    // in front in reverse of their shuffled order, followed by the rest in
                    // shuffled order.
                    orderedList.add(0, ip);
                } else {
                    orderedList.add(ip);
                }
            }
            // The list has the same length as the array, so toArray writes the new order back into
            // dnsPack.xmcdns.
            orderedList.toArray(dnsPack.xmcdns);
        }
        int minTtl = Integer.MAX_VALUE;
        // Null slots are skipped but still count toward the index, so the cap compares positions,
        // not copied addresses; with maxIpCount 2 and three non-null IPs, the loop stops after
        // index 1 with two addresses.
        for (int i = 0; i < dnsPack.xmcdns.length; i++) {
            if (dnsPack.xmcdns[i] != null) {
                IpModel ipModel = new IpModel();
                ipModel.ip = dnsPack.xmcdns[i].ip;
                ipModel.ttl = dnsPack.xmcdns[i].ttl;
                ipModel.port = 80;
                domainModel.ipModelArr.add(ipModel);
                // ttl must be numeric text; the smallest value becomes the domain ttl, and with no
                // addresses copied the ttl stays Integer.MAX_VALUE.
                minTtl = Math.min(minTtl, Integer.valueOf(ipModel.ttl).intValue());
                if (i == DnsConfig2.maxIpCount - 1) {
                    break;
                }
            }
        }
        domainModel.ttl = String.valueOf(minTtl);
        // Models with no addresses are returned without being cached.
        if (!(domainModel.ipModelArr == null || domainModel.ipModelArr.size() <= 0)) {
            putMemoryCache(domainModel.domain, domainModel);
        }
        return domainModel;
    }

    public final void putMemoryCache(String url, DomainModel model) {
        try {
            // A model containing any null address is not stored at all.
            for (int i = 0; i < model.ipModelArr.size(); i++) {
                if (model.ipModelArr.get(i) == null) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.memoryCache.get(url) != null) {
            this.memoryCache.remove(url);
        }
        this.memoryCache.put(url, model);
        Logger.i("DnsCacheManager", "addMemoryCache, url=" + url + " modle:" + model.toString());
    }

    public final synchronized DomainModel getCachedDomain(String host) {
        DomainModel model;
        model = this.memoryCache.get(host);
        if (model != null && isExpired(model)) {
            model.hasExpire = true;
        }
        return model;
    }
}
