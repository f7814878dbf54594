package dnsconfig;

import com.sina.util.dnscache.model.HttpDnsPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import httpdns.Config2;
import mc.DnsResolver;
import net.quatavia.HttpDnsResolver;
import net.quatavia.LocalDnsResolver;

/**
 * Asks the DNS sources in priority order, HTTP DNS first and the system resolver as the fallback,
 * and returns the first answer that has addresses.
 */
public class ConfigImpl implements Config2 {

    /** When set, a domain's addresses keep the order the source gave. */
    public static boolean disableIpShuffle = false;

    private final List<DnsResolver> resolvers = new ArrayList<>();

    public ConfigImpl() {
        HttpDnsResolver http = new HttpDnsResolver();
        http.priority = 10;
        LocalDnsResolver local = new LocalDnsResolver();
        local.priority = 1;
        resolvers.add(http);
        resolvers.add(local);
        Collections.sort(resolvers, (a, b) -> b.getPriority() - a.getPriority());
    }

    @Override
    public HttpDnsPack fetch(String domain, String host) {
        for (DnsResolver resolver : resolvers) {
            if (!resolver.isAvailable()) {
                continue;
            }
            HttpDnsPack pack = resolver.resolve(domain);
            if (pack != null && pack.xmcdns != null && pack.xmcdns.length > 0) {
                return pack;
            }
        }
        return null;
    }
}
