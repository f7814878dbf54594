/*
 * Stores at most one record per domain name; saving a record for a domain already held replaces
 * the older one.
 */
package db;

import com.sina.util.dnscache.model.DomainModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest speed-tested record of each domain.
 */
public class DbStore {

    private final Map<String, DomainModel> domains = new ConcurrentHashMap<>();

    public void saveDomain(DomainModel model) {
        // Null records and records with no domain are skipped, because ConcurrentHashMap rejects
        // null keys.
        if (model != null && model.domain != null) {
            domains.put(model.domain, model);
        }
    }

}
