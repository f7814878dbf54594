/*
 * Presents the player-manager interface over an IPlayerManager whose methods can throw
 * android.os.RemoteException. Commands and queries are forwarded to that object, and any
 * RemoteException reaches the caller unchanged, with no retry. Every listener add and remove is
 * routed to an EventDispatcher built from the same IPlayerManager in the constructor, which is why
 * the listener methods declare no RemoteException. The order of use is: construct, register
 * listeners, issue calls, then release. Release shuts down the dispatcher but sends no call to the
 * IPlayerManager.
 */
package com.ximalaya.ting.kid.playerservice.internal.proxy.impl;

import android.os.RemoteException;
import android.view.Surface;

import com.ximalaya.ting.kid.playerservice.IPlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.internal.proxy.PlayerManagerInterface;
import com.ximalaya.ting.kid.playerservice.listener.ActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.ConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.EnvListener;
import com.ximalaya.ting.kid.playerservice.listener.MediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.TimerListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;
import com.ximalaya.ting.kid.playerservice.model.Timer;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

import java.util.List;

public class PlayerManagerRemoteImpl implements PlayerManagerInterface {

    /**
     * Target of every command and query; the dispatcher is created from this same object, so both
     * fields always refer to one IPlayerManager.
     */
    private IPlayerManager playerManager;
    /**
     * Handles all listener registration for this proxy; it is created once per instance and
     * released only through release().
     */
    private EventDispatcher eventDispatcher;

    /**
     * The dispatcher is built at once from the given IPlayerManager, and no null check is made
     * here before it is handed over.
     */
    public PlayerManagerRemoteImpl(IPlayerManager playerManager) {
        this.playerManager = playerManager;
        this.eventDispatcher = new EventDispatcher(playerManager);
    }

    /**
     * Releases only the dispatcher. The IPlayerManager is left as it is, and forwarding calls made
     * afterwards still go to it.
     */
    @Override
    public void release() {
        eventDispatcher.release();
    }

    /**
     * Each env method forwards its arguments in the same order; removeEnv's env and putEnv's uid
     * and data reach IPlayerManager unchanged.
     */
    @Override
    public void setEnv(Env env) throws RemoteException {
        playerManager.setEnv(env);
    }

    @Override
    public void removeEnv(String env) throws RemoteException {
        playerManager.removeEnv(env);
    }

    @Override
    public void putEnv(String uid, String data) throws RemoteException {
        playerManager.putEnv(uid, data);
    }

    @Override
    public Env getEnv() throws RemoteException {
        return playerManager.getEnv();
    }

    @Override
    public void setConfiguration(Configuration configuration) throws RemoteException {
        playerManager.setConfiguration(configuration);
    }

    @Override
    public Configuration getConfiguration() throws RemoteException {
        return playerManager.getConfiguration();
    }


    /**
     * Nothing is cached here, so each call to these getters goes to the IPlayerManager again and
     * may throw RemoteException.
     */
    @Override
    public Snapshot getSnapshot() throws RemoteException {
        return playerManager.getSnapshot();
    }

    @Override
    public List<Barrier> getBarriers() throws RemoteException {
        return playerManager.getBarriers();
    }

    @Override
    public DataSources getDataSources() throws RemoteException {
        return playerManager.getDataSources();
    }

    /**
     * EnvListener registration goes to the dispatcher, not to the IPlayerManager, and the boolean
     * returned is the dispatcher's own result.
     */
    @Override
    public boolean addEnvListener(EnvListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeEnvListener(EnvListener listener) {
        return eventDispatcher.remove(listener);
    }

    /**
     * Configuration listeners are accepted here through the dispatcher's overloaded add and
     * remove, one overload per listener type.
     */
    @Override
    public boolean addConfigurationListener(ConfigurationListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeConfigurationListener(ConfigurationListener listener) {
        return eventDispatcher.remove(listener);
    }

    @Override
    public boolean addPlayerStateListener(PlayerStateListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removePlayerStateListener(PlayerStateListener listener) {
        return eventDispatcher.remove(listener);
    }

    @Override
    public boolean addPlayerChannelListener(PlayerChannelListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removePlayerChannelListener(PlayerChannelListener listener) {
        return eventDispatcher.remove(listener);
    }

    /**
     * Media cache and action availability listeners, which the in-process proxy rejects, are also
     * handed to the dispatcher.
     */
    @Override
    public boolean addMediaCacheListener(MediaCacheListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeMediaCacheListener(MediaCacheListener listener) {
        return eventDispatcher.remove(listener);
    }

    @Override
    public boolean addActionAvailabilityListener(ActionAvailabilityListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeActionAvailabilityListener(ActionAvailabilityListener listener) {
        return eventDispatcher.remove(listener);
    }

    @Override
    public boolean addProgressListener(ProgressListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeProgressListener(ProgressListener listener) {
        return eventDispatcher.remove(listener);
    }

    /**
     * Timer listeners go through the dispatcher like the others, while the timer commands further
     * down go to the IPlayerManager.
     */
    @Override
    public boolean addTimerListener(TimerListener listener) {
        return eventDispatcher.add(listener);
    }

    @Override
    public boolean removeTimerListener(TimerListener listener) {
        return eventDispatcher.remove(listener);
    }

    @Override
    public void bindSurface(Surface surface) throws RemoteException {
        playerManager.bindSurface(surface);
    }

    /**
     * The int second argument, named from here, is passed through unchanged, with no range check.
     */
    @Override
    public void setSource(MediaWrapper mediaWrapper, int from) throws RemoteException {
        playerManager.setSource(mediaWrapper, from);
    }

    @Override
    public void schedule(SchedulingType from) throws RemoteException {
        playerManager.schedule(from);
    }

    /**
     * The position reaches the IPlayerManager unclamped.
     */
    @Override
    public void seekTo(int position) throws RemoteException {
        playerManager.seekTo(position);
    }

    /**
     * The channel is forwarded directly, and any RemoteException from the call propagates to the
     * caller.
     */
    @Override
    public void switchChannel(Channel channel) throws RemoteException {
        playerManager.switchChannel(channel);
    }


    @Override
    public void pause(boolean manually) throws RemoteException {
        playerManager.pause(manually);
    }

    @Override
    public void stop() throws RemoteException {
        playerManager.stop();
    }

    @Override
    public void resume() throws RemoteException {
        playerManager.resume();
    }

    @Override
    public void retry() throws RemoteException {
        playerManager.retry();
    }

    /**
     * hasNext and hasPrev query the IPlayerManager on every call, so two calls in a row can return
     * different answers.
     */
    @Override
    public boolean hasNext() throws RemoteException {
        return playerManager.hasNext();
    }

    @Override
    public boolean hasPrev() throws RemoteException {
        return playerManager.hasPrev();
    }

    /**
     * Each getter is a separate call to the IPlayerManager, so values read one after another are
     * not taken from a single consistent moment.
     */
    @Override
    public int getBufferingProgress() throws RemoteException {
        return playerManager.getBufferingProgress();
    }

    @Override
    public int getPlayingDuration() throws RemoteException {
        return playerManager.getPlayingDuration();
    }

    @Override
    public int getPlayingPosition() throws RemoteException {
        return playerManager.getPlayingPosition();
    }

    @Override
    public int getInitPosition() throws RemoteException {
        return playerManager.getInitPosition();
    }

    @Override
    public MediaWrapper getCurrentMedia() throws RemoteException {
        return playerManager.getCurrentMedia();
    }

    @Override
    public MediaWrapper getSource() throws RemoteException {
        return playerManager.getSource();
    }

    @Override
    public Channel getCurrentChannel() throws RemoteException {
        return playerManager.getCurrentChannel();
    }

    @Override
    public PlayerState getPlayerState() throws RemoteException {
        return playerManager.getPlayerState();
    }

    @Override
    public void setTimer(Timer timer) throws RemoteException {
        playerManager.setTimer(timer);
    }


    @Override
    public Timer getCurrentTimer() throws RemoteException {
        return playerManager.getCurrentTimer();
    }

    @Override
    public void clearTimer() throws RemoteException {
        playerManager.clearTimer();
    }

    /**
     * Barriers are sent as objects and removed by the String barrierKey, both forwarded unchanged.
     */
    @Override
    public void putBarrier(Barrier barrier) throws RemoteException {
        playerManager.putBarrier(barrier);
    }

    @Override
    public void removeBarrier(String barrierKey) throws RemoteException {
        playerManager.removeBarrier(barrierKey);
    }
}
