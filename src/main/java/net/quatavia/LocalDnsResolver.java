/*
 * Resolves a host name through the system resolver and packs the addresses that CheckIpUtil
 * accepts into an HttpDnsPack with a fixed 60-second ttl. The DnsCache mode decides which address
 * families are kept. An IPv6 address is admitted only when ipv6Enabled is set or the name is in
 * the DnsCache host list, and at most one is kept, placed first.
 */
package net.quatavia;

import com.sina.util.dnscache.model.HttpDnsPack;
import com.sina.util.dnscache.net.CheckIpUtil;
import com.ximalaya.ting.android.xmutil.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import dnscache.DnsCache;
import dnscache.IpAddressUtils;
import mc.DnsResolver;

public class LocalDnsResolver implements DnsResolver {
    public int priority;
    public boolean ipv6Enabled;
    public String checkTag;

    @Override
    public boolean isAvailable() {
        // Always offered, since it needs only the system resolver.
        return true;
    }

    @Override
    public HttpDnsPack resolve(String name) {

        try {
            InetAddress[] addresses = InetAddress.getAllByName(name);
            List<String> ips = new ArrayList<>();
            boolean ipv6selected = false;
            int dnsMode= DnsCache.getInstance().getDnsMode();
            for (InetAddress addr : addresses) {
                if (addr instanceof Inet4Address) {
                    // Mode 3 drops IPv4 and mode 1 drops IPv6; any other mode keeps both. Example:
                    // addresses [v4a, v6a, v4b, v6b] in mode 2 with ipv6Enabled set give [v6a,
                    // v4a, v4b].
                    if (dnsMode!=3)
                        ips.add(addr.getHostAddress());
                } else if(addr instanceof Inet6Address) {
                    // ipv6
                    if (dnsMode != 1) {
                        // ipv6selected limits the result to the first qualifying IPv6 address.
                        if ((ipv6Enabled
                                || DnsCache.getInstance().getHostList().contains(name))
                                && !ipv6selected
                                && IpAddressUtils.isIpv6(addr.getHostAddress())) {
                            ips.add(0, addr.getHostAddress()); // 优先填充ipv6
                            ipv6selected = true;
                        }
                    }
                }
            }
            for(String ip:ips){
                Logger.i("printipv6", "LocalDns domain " + name + " ip : " + ip);
            }
            if (ips.size() > 0) {
                HttpDnsPack pack = new HttpDnsPack();
                pack.domain = name;
                HttpDnsPack.IP[] ipArray = new HttpDnsPack.IP[0];
                pack.xmcdns = ipArray;
                List<HttpDnsPack.IP> ipList = new ArrayList<>();
                for (int i = 0; i < ips.size(); i++) {
                    String currentIp=ips.get(i);
                    HttpDnsPack.IP ip = new HttpDnsPack.IP();
                    if (CheckIpUtil.getInstance().checkIp(currentIp,name, checkTag)) {  //校验
                        ip.ip = currentIp;
                        ip.ttl = "60";  //本地dns，默认只缓存60秒
                        ipList.add(ip);
                    }

                }
                // If no address passes the check, the method falls through to null, the same
                // result as a failed lookup or a thrown exception.
                if (ipList.size()!=0){
                    pack.xmcdns = new HttpDnsPack.IP[ipList.size()];
                    ipList.toArray(pack.xmcdns);
                    return pack;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void setIpv6Enabled(boolean ipv6Enabled){
        this.ipv6Enabled=ipv6Enabled;
    }
    @Override
    public int getPriority() {
        return priority;
    }
}
