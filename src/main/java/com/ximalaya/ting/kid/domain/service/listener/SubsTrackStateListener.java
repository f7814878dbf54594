package com.ximalaya.ting.kid.domain.service.listener;

/** Told when the tracks of an album are subscribed or unsubscribed. */
public interface SubsTrackStateListener {

    void onSubsTrackStateChanged(boolean subscribe, long albumId);
}
