// Stand-in for the DNS cache library's (com.sina.util.dnscache) group of serving domains in one data centre.
package com.sina.util.dnscache.model;

/** A data centre's serving domain, its backup domains (comma separated) and its weight (percent). */
public class IdcGroup {

    public String idcName;
    public String domain;
    public String backupDomain;
    public int weight;

    @Override
    public String toString() {
        return "IdcGroup{idc=" + idcName + ", domain=" + domain + ", backup=" + backupDomain + ", weight=" + weight + '}';
    }
}
