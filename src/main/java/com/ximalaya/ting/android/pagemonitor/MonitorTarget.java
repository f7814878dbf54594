package com.ximalaya.ting.android.pagemonitor;

import android.view.View;

/**
 * A page whose load a PageMonitor watches: its URLs (the first one loaded, and the current one)
 * and the view whose pixels are checked.
 */
public interface MonitorTarget {

    String getOriginUrl();

    String getUrl();

    View webView();
}
