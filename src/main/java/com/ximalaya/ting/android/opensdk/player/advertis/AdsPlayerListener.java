/*
 * Listens to the ad mini player. When an ad of sound type 23 starts, it schedules two delayed
 * tasks on the main thread: one that registers shake-to-skip and one that records an effective
 * exposure. mTempTaskWrapper marks which wrapper those pending tasks belong to, and each task
 * compares it with wrapper before acting. Pausing, completing or an error clears the mark and
 * cancels both tasks. An error also posts a call that ends this ad's playback.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.player.advertis.followheart.FollowHeartManager;

class AdsPlayerListener implements MiniPlayer.PlayerStatusListener{
    final XmAdsManager.TaskWrapper wrapper;
    /**
     * Set to wrapper whenever a delayed task is scheduled and nulled on removal, so a task that
     * fires after removal sees a mismatch and does nothing.
     */
    XmAdsManager.TaskWrapper mTempTaskWrapper;
    final XmAdsManager adsManager;
    final Advertis ad;
    final boolean isWordOfMouth;
    final int wordOfMouthIndex;

    Runnable checkCanSkip;//敲下手机才能跳过广告的runnable
    Runnable recordEffectiveExposture;//有效曝光记录的Runnable

    Handler mHandler;

    public AdsPlayerListener(final XmAdsManager adsManager, final XmAdsManager.TaskWrapper wrapper, final Advertis ad
            , boolean isWordOfMouth, int wordOfMouthIndex){
        this.adsManager = adsManager;
        this.wrapper = wrapper;
        this.ad = ad;
        this.isWordOfMouth = isWordOfMouth;
        this.wordOfMouthIndex = wordOfMouthIndex;
        checkCanSkip = new RegisterShakeRunnable(this);
        recordEffectiveExposture = new ExposureRunnable(this);
        // Uses the main looper, so the delayed runnables run on the main thread whichever thread
        // reports player status.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void removeListener(){
        mTempTaskWrapper = null;
        mHandler.removeCallbacks(checkCanSkip);
        mHandler.removeCallbacks(recordEffectiveExposture);
    }

    @Override
    public void onStart() {
        // Ads of any other sound type, and hint ads, get no timers, and any pending ones are
        // cancelled.
        if (ad.getSoundType() != 23 || wrapper.isPlayHintAd){
            removeListener();
            return;
        }
        if (FollowHeartManager.getInstance().canSkip()){
            int skipAfterTime = FollowHeartManager.getInstance().getSkipTime();
            // The delay is the time left until the skip point: with a skip time of 5 and a
            // position of 2000 ms, registration runs after 3000 ms. Past the skip point, a pending
            // registration is cancelled instead.
            if (skipAfterTime == 0 || adsManager.mAdsPlayer.getCurrPos() < skipAfterTime * 1000){
                //在skipAfterTime 秒之后可以通过摇动手机跳过广告，开启一个倒计时并记录task的listener
                mTempTaskWrapper = wrapper;
                mHandler.postDelayed(checkCanSkip, skipAfterTime * 1000 - adsManager.mAdsPlayer.getCurrPos());
            }else{
                mHandler.removeCallbacks(checkCanSkip);
            }
        }
        if (ad.isEffectiveExposure()){
            mTempTaskWrapper = wrapper;
            // Charge time is in seconds and the same subtraction applies: a charge time of 10 at
            // 4000 ms gives a 6000 ms delay.
            mHandler.postDelayed(recordEffectiveExposture, ad.getChargeTime() * 1000 - adsManager.mAdsPlayer.getCurrPos());
        }else {
            mHandler.removeCallbacks(recordEffectiveExposture);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        removeListener();
    }

    @Override
    public void onComplete() {
        removeListener();
    }

    @Override
    public boolean onError(Exception e, int p1, int p2) {
        removeListener();
        // Ending playback is posted rather than called here, so it runs on the main thread after
        // this callback returns.
        new Handler(Looper.getMainLooper()).post(new PlayOverRunnable(this));
        return false;
    }
}
