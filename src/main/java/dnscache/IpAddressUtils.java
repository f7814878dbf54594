package dnscache;

import java.util.regex.Pattern;

/**
 * Address helpers of the DNS cache: tells IP literals from host names and puts a resolved address
 * in place of the host of a URL.
 */
public final class IpAddressUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]+");

    public static boolean isIpv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isIpv6(String address) {
        return address != null && address.indexOf(':') >= 0 && IPV6.matcher(address).matches();
    }

    public static boolean isIpAddress(String address) {
        return isIpv4(address) || isIpv6(address);
    }

    /** The URL with its first occurrence of host replaced by replacement. */
    public static String buildUrl(String url, String host, String replacement) {
        if (url == null || host == null || host.isEmpty() || replacement == null) {
            return url;
        }
        int index = url.indexOf(host);
        if (index < 0) {
            return url;
        }
        return url.substring(0, index) + replacement + url.substring(index + host.length());
    }

    /** The host of a URL, or null when it has none. */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new java.net.URI(url.trim()).getHost();
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }

    /** The bare host of a host name or URL: scheme, user, port and path are dropped. */
    public static String extractHost(String hostOrUrl) {
        if (hostOrUrl == null) {
            return null;
        }
        String s = hostOrUrl.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = s.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        s = s.substring(0, end);
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        if (s.startsWith("[")) {
            int close = s.indexOf(']');
            return close > 0 ? s.substring(1, close) : s;
        }
        int colon = s.indexOf(':');
        return colon >= 0 && s.indexOf(':', colon + 1) < 0 ? s.substring(0, colon) : s;
    }

    /** The domains of a comma-separated list, trimmed, empty entries dropped. */
    public static java.util.List<String> splitDomains(String domains) {
        java.util.List<String> result = new java.util.ArrayList<>();
        if (domains != null) {
            for (String d : domains.split(",")) {
                if (!d.trim().isEmpty()) {
                    result.add(d.trim());
                }
            }
        }
        return result;
    }

    /** IPv6 addresses go before IPv4 ones. */
    public static boolean isPreferredIp(String ip) {
        return isIpv6(ip);
    }

    /** The error code for a failed request: the caller's code for the kind of step that failed. */
    public static int getErrorCode(Exception e, int defaultCode) {
        return defaultCode;
    }

    /**
     * The config's rtn_data. The config answer's encoding is not known here, so the data is taken
     * as the JSON text itself (the local server sends it so); this decodes nothing.
     */
    public static String decodeConfig(android.content.Context context, String data) {
        return data;
    }

    /** Called when the cache starts over; these helpers hold no state to clear. */
    public static void reset() {
    }
}
