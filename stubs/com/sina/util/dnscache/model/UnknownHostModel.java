/*
 * Stand-in for the DNS cache library's UnknownHostModel (com.sina.util.dnscache.model), which is
 * not served: the record UnknownHostHandler keeps per host that failed to resolve.
 */
package com.sina.util.dnscache.model;

public class UnknownHostModel {
}
