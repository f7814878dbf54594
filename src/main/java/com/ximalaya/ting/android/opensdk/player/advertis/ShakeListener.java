/*
 * Handles a detected shake. If the ad is still the scheduled one and ads are active, it marks the
 * wrapper as skipped by shake and exits ad playback.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.player.advertis.followheart.FollowHeartManager;
import com.ximalaya.ting.android.opensdk.player.advertis.followheart.ShakeUtils;

class ShakeListener implements ShakeUtils.OnShakeListener{
    final RegisterShakeRunnable runnable;
    public ShakeListener(RegisterShakeRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void onShake() {
        if (runnable.listener.mTempTaskWrapper != runnable.listener.wrapper || !runnable.listener.adsManager.mAdsActive){
            //不是当前正在播放的广告
        }else {
            runnable.listener.mTempTaskWrapper.isShakeOver = true;
            runnable.listener.adsManager.exitPlayAds(true);

        }
        // Runs in both branches, so a shake that arrives for a stale ad still stops further shake
        // detection.
        FollowHeartManager.getInstance().unregisterShake();
    }
}
