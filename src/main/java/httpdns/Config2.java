package httpdns;

import com.sina.util.dnscache.model.HttpDnsPack;

/**
 * Fetches the addresses of a domain from the DNS sources.
 */
public interface Config2 {

    /** The addresses of domain (asked for on behalf of host), or null when no source answers. */
    HttpDnsPack fetch(String domain, String host);
}
