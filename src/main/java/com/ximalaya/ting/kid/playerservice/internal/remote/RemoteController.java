/*
 * Builds and runs the set of controllers that connect one player to the system. All of them share
 * a single PlayerManagerLocalImpl wrapper around the given PlayerManager. The media session and
 * headset controllers are always created. The notification controller is optional, and the audio
 * focus and telephony controllers share one flag. start creates the player handle and starts the
 * controllers, and stop undoes that work in roughly reverse order and releases the handle. The
 * media session controller is also registered for audio focus events and for system state events.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.ximalaya.ting.kid.playerservice.context.RemoteControllerAdapter;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleImpl;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;

public class RemoteController {

    private Context applicationContext;

    private MediaSessionController mediaSessionController;
    private NotificationController notificationController;
    private AudioFocusController audioFocusController;
    private TelephonyController telephonyController;
    private HeadsetController headsetController;
    private BroadcastReceiver actionReceiver;

    private RemoteControllerAdapter remoteControllerAdapter;

    private PlayerManagerLocalImpl playerManager;
    private XPlayerHandle playerHandle;

    public RemoteController(PlayerManager playerManager) {
        // Notification and audio focus are both on by default.
        this(playerManager, true, true);
    }

    public RemoteController(
            PlayerManager playerManager, boolean showNotification, boolean enableAudioFocus) {
        this.applicationContext = ContextHolder.getApplicationContext();
        this.remoteControllerAdapter = ContextHolder.getRemoteControllerAdapter();
        this.playerManager = new PlayerManagerLocalImpl(playerManager);

        mediaSessionController = new MediaSessionController(this.playerManager);

        if (showNotification) {
            notificationController = new NotificationController(this.playerManager);
        }
        // Call handling is tied to the audio focus flag, so turning off audio focus also turns off
        // pausing for phone calls.
        if (enableAudioFocus) {
            audioFocusController = new AudioFocusController(this.playerManager);
            telephonyController = new TelephonyController(this.playerManager);
        }
        headsetController = new HeadsetController(this.playerManager);
    }

    /**
     * Does nothing when notifications were disabled in the constructor.
     */
    public void refreshNotification(){
        if (notificationController != null){
            notificationController.refresh();
        }
    }

    public void clearNotification(){
        if (notificationController != null){
            notificationController.clearNotification();
        }
    }

    public void start() {
        // The handle must exist before setupActionReceiver runs, because the adapter's receiver is
        // built around it.
        playerHandle = new XPlayerHandleImpl(playerManager);

        mediaSessionController.start();

        if (notificationController != null) {
            // Notification actions are broadcasts, so the receiver is registered only when a
            // notification can be shown.
            setupActionReceiver();
            notificationController.start();
        }
        if (telephonyController != null){
            telephonyController.start();
        }
        headsetController.start();
        if (audioFocusController != null) {
            audioFocusController.start();
            //bind audio focus state listener
            audioFocusController.addAudioFocusListener(mediaSessionController);
        }

        SystemStateMonitor.getInstance().addSystemStateListener(mediaSessionController);
    }

    /**
     * stop must follow start: it releases the handle that start creates and unregisters the
     * receiver that start registered.
     */
    public void stop() {
        if (audioFocusController != null) {
            audioFocusController.removeAudioFocusListener(mediaSessionController);
            audioFocusController.stop();
        }
        mediaSessionController.stop();
        if (notificationController != null) {
            notificationController.stop();
            // Unregistering happens under the same condition as registering, so a receiver is
            // never unregistered without having been registered.
            applicationContext.unregisterReceiver(actionReceiver);
        }
        if (telephonyController != null){
            telephonyController.stop();
        }
        headsetController.stop();

        SystemStateMonitor.getInstance().removeSystemStateListener(mediaSessionController);

        // The handle is released last, after every controller that uses it has stopped.
        playerHandle.release();
    }

    private void setupActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The adapter supplies both the action names to filter on and the receiver that handles
        // them.
        String[] actions = remoteControllerAdapter.getOperationActions();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        actionReceiver = remoteControllerAdapter.getActionReceiver(playerHandle);
        applicationContext.registerReceiver(actionReceiver, intentFilter);
    }
}
