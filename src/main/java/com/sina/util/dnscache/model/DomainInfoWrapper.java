/*
 * Wraps a public, mutable list of DomainUrl entries that starts empty.
 */
package com.sina.util.dnscache.model;

import java.util.ArrayList;
import java.util.List;

import dnscache.DomainUrl;

public class DomainInfoWrapper {

    public List<DomainUrl> domainInfos;

    public DomainInfoWrapper() {
        domainInfos = new ArrayList<>();
    }
}
