/*
 * Operations of the per-domain DNS cache: create, read, update, remove addresses, inspect, list
 * and clear domain entries.
 */
package net.zalrorix;

import com.sina.util.dnscache.model.DomainModel;
import com.sina.util.dnscache.model.HttpDnsPack;

import java.util.ArrayList;

public interface DnsCacheService {
    void removeIp(String host, String ip);

    void updateDomain(DomainModel domainModel);

    boolean containsBadIp(String host);

    void clear();

    DomainModel queryDomain(String host);

    ArrayList<DomainModel> getAllDomains();

    DomainModel createDomainModel(HttpDnsPack httpDnsPack);
}
