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
}
