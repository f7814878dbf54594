// Stand-in for the Volcano HTTPDNS SDK's network monitor (obfuscated bd.bd.bd.dns), which is not
// served: the type its network receiver holds and implements; it watches nothing itself.
package bd.bd.bd.dns;

public class DnsNetworkMonitor {

    /** What the SDK's network receiver is to the monitor; it has no calls of its own. */
    public interface Callback {
    }
}
