/*
 * Extends the player handle with extra controls that call a PlayerManagerLocalImpl directly,
 * casting the shared manager field. These calls therefore need a local manager and, unlike the
 * inherited ones, do no RemoteException handling. fork() is overridden so copies keep these
 * controls.
 */
package com.ximalaya.ting.kid.playerservice.internal;

import com.ximalaya.ting.kid.playerservice.PlayerHandle;
import com.ximalaya.ting.kid.playerservice.internal.proxy.PlayerManagerInterface;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.model.Channel;

public class XPlayerHandleImpl extends PlayerHandleImpl implements XPlayerHandle, XPlayerHandleSupport {

    public XPlayerHandleImpl(PlayerManagerInterface playerManagerInterface) {
        super(playerManagerInterface);
    }

    @Override
    public void pause(boolean clearFocus) {
        // Passes the caller's clearFocus choice, whereas the inherited pause() always passes
        // false.
        getPlayerManager().pause(clearFocus);
    }

    @Override
    public void clearNotification() {
        getPlayerManager().clearNotification();
    }

    @Override
    public void loadDataSources() {
        getPlayerManager().loadDataSources();
    }

    @Override
    public void loadChannel(Channel channel) {
        getPlayerManager().loadChannel(channel);
    }

    @Override
    public void play() {
        getPlayerManager().play();
    }

    @Override
    public PlayerHandle fork() {
        // Builds an XPlayerHandleImpl so the fork keeps the extra controls; listener lists are
        // shared as in the base fork().
        XPlayerHandleImpl newInstance = new XPlayerHandleImpl(playerManagerInterface);
        newInstance.playerChannelListeners = playerChannelListeners;
        newInstance.actionAvailabilityListeners = actionAvailabilityListeners;
        newInstance.configurationListeners = configurationListeners;
        newInstance.envListeners = envListeners;
        newInstance.mediaCacheListeners = mediaCacheListeners;
        newInstance.playerStateListeners = playerStateListeners;
        newInstance.progressListeners = progressListeners;
        newInstance.timerListeners = timerListeners;
        return newInstance;
    }

    private PlayerManagerLocalImpl getPlayerManager() {
        // Throws ClassCastException if the handle was built with another PlayerManagerInterface
        // implementation.
        return (PlayerManagerLocalImpl) playerManagerInterface;
    }
}
