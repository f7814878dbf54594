/*
 * Fires after the ad's charge time. If this listener's ad is still the scheduled one and ads are
 * active, it flags the wrapper as an effective exposure and uploads its log.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

class ExposureRunnable implements Runnable {
    final AdsPlayerListener listener;
    public ExposureRunnable(AdsPlayerListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        //记录有效曝光
        if (listener.mTempTaskWrapper != listener.wrapper || !listener.adsManager.mAdsActive){
            //不是当前正在播放的广告
        }else {
            // Set before the upload call, so the wrapper passed to it already carries the flag.
            listener.mTempTaskWrapper.isEffectiveExposure = true;
            listener.adsManager.dataHandler.upLoadAdsLog(listener.mTempTaskWrapper);
        }
    }
}
