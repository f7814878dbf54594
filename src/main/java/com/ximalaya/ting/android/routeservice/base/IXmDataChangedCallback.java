package com.ximalaya.ting.android.routeservice.base;

/**
 * Told when the data held by a route service (for example the play history) has changed.
 */
public interface IXmDataChangedCallback {
    void onDataChanged();
}
