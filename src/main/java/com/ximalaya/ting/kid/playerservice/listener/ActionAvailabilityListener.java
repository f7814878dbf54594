package com.ximalaya.ting.kid.playerservice.listener;

/**
 * Hears whether skipping forward (next) and backward (previous) is possible.
 */
public interface ActionAvailabilityListener {

    void onForwardAvailabilityChanged(boolean available);

    void onBackwardAvailabilityChanged(boolean available);
}
