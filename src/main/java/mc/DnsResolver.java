package mc;

import com.sina.util.dnscache.model.HttpDnsPack;

/**
 * One source of addresses for a host name (HTTP DNS, the system resolver, ...).
 */
public interface DnsResolver {

    boolean isAvailable();

    /** The addresses of name, or null when this source has none. */
    HttpDnsPack resolve(String name);

    /** Sources with a higher priority are asked first. */
    int getPriority();
}
