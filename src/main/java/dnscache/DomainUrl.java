/*
 * Pairs a URL built on a domain or IP with the host name to connect as. create and createTagged
 * build the URL the same way and differ only in how the connect host is chosen: create lets the
 * three-argument constructor derive it, while createTagged and createAll pass an explicit one.
 */
package dnscache;

import java.util.ArrayList;
import java.util.List;

public class DomainUrl {

    public String connectHost = "";
    public String resolvedUrl;
    public String fallbackHost;
    public String host;

    public static DomainUrl create(String domain, String urlSchema, String path) {
        String resolved;
        // An IPv6 literal must be bracketed inside a URL, for example ::1 becomes [::1]. Plain
        // names and IPv4 addresses are used as-is.
        if (IpAddressUtils.isIpv6(domain)) {
            resolved = IpAddressUtils.buildUrl(urlSchema, path, "[" + domain + "]");
        } else {
            resolved = IpAddressUtils.buildUrl(urlSchema, path, domain);
        }
        return new DomainUrl(domain, resolved, path);
    }

    public static DomainUrl createTagged(String domain, String urlSchema, String path, String connectHost) {
        String resolved;
        if (IpAddressUtils.isIpv6(domain)) {
            resolved = IpAddressUtils.buildUrl(urlSchema, path, "[" + domain + "]");
        } else {
            resolved = IpAddressUtils.buildUrl(urlSchema, path, domain);
        }
        return new DomainUrl(domain, resolved, path, connectHost);
    }

    /**
     * Builds one tagged URL per domain in input order, all sharing the same connectHost. An empty
     * list gives an empty result.
     */
    public static List<DomainUrl> createAll(List<String> domains, String urlSchema, String path, String connectHost) {
        List<DomainUrl> urls = new ArrayList<>();
        for (int i = 0; i < domains.size(); i++) {
            urls.add(DomainUrl.createTagged(domains.get(i), urlSchema, path, connectHost));
        }
        return urls;
    }

    public DomainUrl(String domain, String resolvedUrl, String fallbackHost) {
        this.resolvedUrl = resolvedUrl;
        this.fallbackHost = fallbackHost;
        this.host = domain;

        // IP literals cannot serve as the connect host, so the fallback host is used
        if (IpAddressUtils.isIpv4(domain) || IpAddressUtils.isIpv6(domain)) {

            this.connectHost = fallbackHost;
        } else {
            this.connectHost = domain;
        }
    }

    /**
     * The connect host is stored exactly as given, with no check on whether the domain is an IP
     * literal.
     */
    public DomainUrl(String domain, String resolvedUrl, String fallbackHost, String connectHost) {
        this.resolvedUrl = resolvedUrl;
        this.fallbackHost = fallbackHost;
        this.host = domain;
        this.connectHost = connectHost;
    }
}
