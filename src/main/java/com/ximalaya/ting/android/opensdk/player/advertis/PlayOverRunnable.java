/*
 * Ends playback of the listener's ad through the manager, passing its wrapper and word-of-mouth
 * flag and index; posted when the player reports an error.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

class PlayOverRunnable implements Runnable {
    final AdsPlayerListener listener;
    public PlayOverRunnable(AdsPlayerListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        //出错时结束当前广告的播放
        listener.adsManager.playOver(listener.wrapper, listener.isWordOfMouth, listener.wordOfMouthIndex);
    }
}
