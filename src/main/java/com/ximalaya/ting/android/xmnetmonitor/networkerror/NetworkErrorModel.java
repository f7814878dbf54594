package com.ximalaya.ting.android.xmnetmonitor.networkerror;

import java.util.List;

/** Successes and errors of requests to one domain, with a count per kind of error. */
public class NetworkErrorModel {

    public String domain;
    public String service;
    public String protocol;
    public int ipType;
    public int successNum;
    public int errorNum;
    public List<ErrorType> errorTypes;

    public static class ErrorType {
        public String error;
        public int num;
    }
}
