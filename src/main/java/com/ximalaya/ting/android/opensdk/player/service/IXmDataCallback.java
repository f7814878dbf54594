package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * Told when the play list changes: the new list (whether it loaded and whether more pages follow),
 * or why it could not load.
 */
public interface IXmDataCallback extends IInterface {
    void onDataReady(List<? extends Track> playList, boolean isSuccess, boolean isHasMore) throws RemoteException;

    void onError(int code, String message, boolean isHasMore) throws RemoteException;
}
