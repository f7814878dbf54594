// Stand-in for the DNS cache library's (com.sina.util.dnscache) answer of an HTTP DNS lookup.
package com.sina.util.dnscache.model;

/** The answer for one domain: its addresses and the default addresses to use when those fail. */
public class HttpDnsPack {

    public String domain;
    public IP[] xmcdns;
    public IP[] defaultxmcdns;

    public static class IP {
        public String ip;
        public String ttl;

        @Override
        public String toString() {
            return ip + " ttl=" + ttl;
        }
    }
}
