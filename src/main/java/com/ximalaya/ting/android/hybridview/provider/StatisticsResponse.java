package com.ximalaya.ting.android.hybridview.provider;

import com.ximalaya.ting.android.hybridview.NativeResponse;

/**
 * A response meant only for statistics: the provider records it but does not pass it to the page.
 */
public class StatisticsResponse extends NativeResponse {

    private StatisticsResponse() {
        super(0, "stat");
    }

    public static NativeResponse stat() {
        return new StatisticsResponse();
    }

    public static boolean isStatisticsResponse(NativeResponse response) {
        return response instanceof StatisticsResponse;
    }
}
