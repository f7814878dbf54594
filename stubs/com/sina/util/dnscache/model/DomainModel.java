// Stand-in for the DNS cache library's (com.sina.util.dnscache) record of a resolved domain.
package com.sina.util.dnscache.model;

import java.util.concurrent.CopyOnWriteArrayList;

/** A resolved domain: its addresses, when they were fetched (epoch ms as text) and the smallest TTL. */
public class DomainModel {

    public String domain;
    public String time;
    public String ttl;
    public boolean hasExpire;
    public CopyOnWriteArrayList<IpModel> ipModelArr = new CopyOnWriteArrayList<>();

    @Override
    public String toString() {
        return "DomainModel{domain=" + domain + ", time=" + time + ", ttl=" + ttl
                + ", hasExpire=" + hasExpire + ", ips=" + ipModelArr + '}';
    }
}
