package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;

/**
 * Hears the sleep timer: time or sounds left, the end of the plan (onTimeout) and its cancel.
 */
public interface IXmPlanTerminateListener extends IInterface {

    void onTimeout(int code);

    void onCancel();

    void onLeftTimeChanged(int left, int total);

    void onLeftSeriesChanged(int left, int total);
}
