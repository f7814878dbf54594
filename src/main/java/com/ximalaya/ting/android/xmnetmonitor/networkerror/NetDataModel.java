package com.ximalaya.ting.android.xmnetmonitor.networkerror;

import java.util.List;

/** One network error record as it is handed on: the per-domain counts and the span they cover. */
public class NetDataModel {

    public List<NetworkErrorModel> net_error_data;
    public long timeStart;
    public long timeEnd;
}
