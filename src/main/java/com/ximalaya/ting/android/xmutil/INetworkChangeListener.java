package com.ximalaya.ting.android.xmutil;

import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes that {@link NetworkType} receives.
 */
public interface INetworkChangeListener {

    void onNetworkChanged(Context context, Intent intent, NetworkType.NetWorkType type, int flag);
}
