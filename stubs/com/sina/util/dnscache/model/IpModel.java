// Stand-in for the DNS cache library's (com.sina.util.dnscache) record of one address of a domain.
package com.sina.util.dnscache.model;

/** One address of a domain with its TTL (seconds, as text), port and measured round trip ("9999" = timed out). */
public class IpModel {

    public String ip;
    public String ttl;
    public int port;
    public String rtt;
    /** Speed-test successes and failures (decimal text) and when the last of each happened (epoch ms). */
    public String success_num = "0";
    public String err_num = "0";
    public String finally_success_time;
    public String finally_fail_time;

    @Override
    public String toString() {
        return ip + ":" + port + " ttl=" + ttl + " rtt=" + rtt;
    }
}
