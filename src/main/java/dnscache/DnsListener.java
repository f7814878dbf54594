/*
 * Extends the config callbacks with DNS lifecycle events: cache init, per-URL IP loading that
 * either finishes with a DomainInfoWrapper or misses with an error, and update checks per domain
 * and real host.
 */
package dnscache;

import com.sina.util.dnscache.model.DomainInfoWrapper;
import com.sina.util.dnscache.model.DomainModel;

public interface DnsListener extends ConfigListener {

    void onInitStart();

    void onInitFinished();

    void onDnsIpLoadStart(String resolvedUrl);

    void onDnsIpLoadFinished(String resolvedUrl, DomainInfoWrapper domainInfoWrapper);

    void onDnsIpMiss(String resolvedUrl, int errorCode, String errorMessage);

    void onCheckUpdateStart(String domain, String realHost);

    void onCheckUpdateError(String domain, String realHost, int errorCode, String errorMessage);

    void onCheckUpdateSuccess(String domain, String realHost, DomainModel domainModel);
}
