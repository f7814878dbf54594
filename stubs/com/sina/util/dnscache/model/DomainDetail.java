// Stand-in for the DNS cache library's (com.sina.util.dnscache) per-host settings from the DNS config.
package com.sina.util.dnscache.model;

import java.util.List;

/** Per-host settings: the data-centre groups, the IPv6 share (percent), protocol and log compression. */
public class DomainDetail {

    public List<IdcGroup> IDC_GROUP;
    public int IPV6;
    public String PROTOCOL;
    public String LOG_COMPRESS_COUNT;

    @Override
    public String toString() {
        return "DomainDetail{IDC_GROUP=" + IDC_GROUP + ", IPV6=" + IPV6 + ", PROTOCOL=" + PROTOCOL + '}';
    }
}
