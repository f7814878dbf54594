/*
 * Runs once the skip delay elapses and registers shake detection with the player service. It hands
 * over a ShakeListener tied to this runnable, so a later shake can reach the listener's wrapper
 * and manager.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.player.advertis.followheart.FollowHeartManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

/**
 *  注册监听，敲下手机跳过广告
 */
class RegisterShakeRunnable implements Runnable {
    final AdsPlayerListener listener;
    public RegisterShakeRunnable(AdsPlayerListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        FollowHeartManager.getInstance().registerShake(XmPlayerService.getPlayerSrvice(), new ShakeListener(this));
    }
}
