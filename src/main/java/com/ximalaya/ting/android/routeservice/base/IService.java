package com.ximalaya.ting.android.routeservice.base;

import android.content.Context;

/**
 * Marker for services that are looked up through the route service registry; the registry may
 * hand a service the application context once, through init.
 */
public interface IService {

    default void init(Context context) {
    }
}
