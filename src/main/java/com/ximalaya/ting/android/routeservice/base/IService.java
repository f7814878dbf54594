package com.ximalaya.ting.android.routeservice.base;

/**
 * Marker for services that are looked up through the route service registry.
 */
public interface IService {
}
