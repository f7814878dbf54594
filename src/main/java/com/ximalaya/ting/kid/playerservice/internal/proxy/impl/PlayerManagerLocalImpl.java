/*
 * Serves the player-manager interface inside the same process by holding a concrete PlayerManager
 * and forwarding each call to it one to one. The constructor accepts only that concrete class and
 * rejects any other IPlayerManager before any call can be made. Listener registrations for
 * environment, player state, channel and progress changes go straight onto the held manager. The
 * configuration, media cache, action availability and timer listener methods throw instead of
 * registering. Results, exceptions and listener bookkeeping therefore all come from the held
 * manager, with nothing added on this side.
 */
package com.ximalaya.ting.kid.playerservice.internal.proxy.impl;

import android.os.RemoteException;
import android.view.Surface;

import com.ximalaya.ting.kid.playerservice.IPlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.ImplementationError;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleSupport;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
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

/**
 * 播放器客户端对象
 */
public class PlayerManagerLocalImpl implements PlayerManagerInterface, XPlayerHandleSupport {

    /**
     * The single delegate behind every forwarding method; it is assigned once in the constructor
     * and cannot be null afterwards, because a null argument fails the instanceof check and
     * throws.
     */
    private PlayerManager playerManager;

    /**
     * The type is checked before the cast, so a wrong implementation surfaces as
     * ImplementationError with a readable message rather than as a ClassCastException. For
     * example, passing null or any IPlayerManager other than PlayerManager takes the throwing
     * branch.
     */
    public PlayerManagerLocalImpl(IPlayerManager playerManager) {
        if (!(playerManager instanceof PlayerManager)) {
            throw new ImplementationError("PlayerManager instance needed!");
        } else {
            this.playerManager = (PlayerManager) playerManager;
        }
    }

    /**
     * The environment methods below forward their arguments unchanged, so any key validation or
     * EnvListener notification happens inside PlayerManager, not here.
     */
    @Override
    public void setEnv(Env env) {
        playerManager.setEnv(env);
    }

    @Override
    public void removeEnv(String key) {
        playerManager.removeEnv(key);
    }

    @Override
    public void putEnv(String key, String value) {
        playerManager.putEnv(key, value);
    }

    @Override
    public Env getEnv() {
        return playerManager.getEnv();
    }

    /**
     * The boolean comes straight from PlayerManager, so a false result reflects its handling of
     * duplicate or rejected listeners, not a check made here.
     */
    @Override
    public boolean addEnvListener(EnvListener listener) {
        return playerManager.addEnvListener(listener);
    }

    @Override
    public boolean removeEnvListener(EnvListener listener) {
        return playerManager.removeEnvListener(listener);
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        playerManager.setConfiguration(configuration);
    }

    @Override
    public Configuration getConfiguration() {
        return playerManager.getConfiguration();
    }

    /**
     * Snapshot, barriers and data sources are returned exactly as PlayerManager hands them out,
     * with no copy made here; whether callers may modify them depends on PlayerManager.
     */
    @Override
    public Snapshot getSnapshot() {
        return playerManager.getSnapshot();
    }

    @Override
    public List<Barrier> getBarriers() {
        return playerManager.getBarriers();
    }

    @Override
    public DataSources getDataSources() {
        return playerManager.getDataSources();
    }

    /**
     * Configuration listeners cannot be registered on this path. Both add and remove throw
     * UnsupportedOperationException rather than returning false, so code that may receive either
     * proxy must catch the exception or avoid these calls.
     */
    @Override
    public boolean addConfigurationListener(ConfigurationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeConfigurationListener(ConfigurationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addPlayerStateListener(PlayerStateListener listener) {
        return playerManager.addPlayerStateListener(listener);
    }

    @Override
    public boolean removePlayerStateListener(PlayerStateListener listener) {
        return playerManager.removePlayerStateListener(listener);
    }

    @Override
    public boolean addPlayerChannelListener(PlayerChannelListener listener) {
        return playerManager.addPlayerChannelListener(listener);
    }

    @Override
    public boolean removePlayerChannelListener(PlayerChannelListener listener) {
        return playerManager.removePlayerChannelListener(listener);
    }

    /**
     * Media cache listeners are unsupported here as well. The remove call also throws, so it
     * cannot be used as a harmless cleanup step.
     */
    @Override
    public boolean addMediaCacheListener(MediaCacheListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeMediaCacheListener(MediaCacheListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both add and remove of action availability listeners throw UnsupportedOperationException on
     * this path.
     */
    @Override
    public boolean addActionAvailabilityListener(ActionAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeActionAvailabilityListener(ActionAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Progress listeners, like the state and channel listeners above, attach directly to
     * PlayerManager. They stay registered until removed there; release below does not remove them.
     */
    @Override
    public boolean addProgressListener(ProgressListener listener) {
        return playerManager.addProgressListener(listener);
    }

    @Override
    public boolean removeProgressListener(ProgressListener listener) {
        return playerManager.removeProgressListener(listener);
    }

    /**
     * Timer listeners are unsupported on this path, even though setTimer, getCurrentTimer and
     * clearTimer further down are forwarded.
     */
    @Override
    public boolean addTimerListener(TimerListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeTimerListener(TimerListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
    }

    @Override
    public void bindSurface(Surface surface) {
        playerManager.bindSurface(surface);
    }

    /**
     * Both the media and the int position pass through untouched, and no range check on position
     * is made here.
     */
    @Override
    public void setSource(MediaWrapper mediaWrapper, int position) {
        playerManager.setSource(mediaWrapper, position);
    }

    @Override
    public void schedule(SchedulingType fromWhere) {
        playerManager.schedule(fromWhere);
    }

    @Override
    public void loadDataSources() {
        playerManager.loadDataSources();
    }

    @Override
    public void loadChannel(Channel channel) {
        playerManager.loadChannel(channel);
    }

    /**
     * No clamping happens here: a negative or past-the-end position reaches PlayerManager
     * unchanged.
     */
    @Override
    public void seekTo(int position) {
        playerManager.seekTo(position);
    }

    @Override
    public void play() {
        playerManager.play();
    }

    /**
     * Barriers are put as objects but removed by a String key; getBarriers above lists the ones
     * currently held.
     */
    @Override
    public void putBarrier(Barrier barrier) {
        playerManager.putBarrier(barrier);
    }

    @Override
    public void removeBarrier(String key) {
        playerManager.removeBarrier(key);
    }


    /**
     * The manually flag is passed through as given, and its effect is decided inside
     * PlayerManager.
     */
    @Override
    public void pause(boolean manually) {
        playerManager.pause(manually);
    }

    @Override
    public void stop() {
        playerManager.stop();
    }

    @Override
    public void resume() {
        playerManager.resume();
    }

    @Override
    public void retry() {
        playerManager.retry();
    }

    @Override
    public void switchChannel(Channel channel) throws RemoteException {
    }

    @Override
    public boolean hasNext() {
        return playerManager.hasNext();
    }

    @Override
    public boolean hasPrev() {
        return playerManager.hasPrev();
    }

    /**
     * The buffering, duration, position and initial position getters return PlayerManager's int
     * values directly, with no unit conversion or caching here.
     */
    @Override
    public int getBufferingProgress() {
        return playerManager.getBufferingProgress();
    }

    @Override
    public int getPlayingDuration() {
        return playerManager.getPlayingDuration();
    }

    @Override
    public int getPlayingPosition() {
        return playerManager.getPlayingPosition();
    }

    @Override
    public int getInitPosition() {
        return playerManager.getInitPosition();
    }

    @Override
    public MediaWrapper getCurrentMedia() {
        return playerManager.getCurrentMedia();
    }

    @Override
    public MediaWrapper getSource() {
        return playerManager.getSource();
    }

    @Override
    public Channel getCurrentChannel() {
        return playerManager.getCurrentChannel();
    }

    @Override
    public PlayerState getPlayerState() {
        return playerManager.getPlayerState();
    }

    /**
     * Timer calls are forwarded even though TimerListener registration is rejected above, so timer
     * changes cannot be observed through this proxy's listener methods.
     */
    @Override
    public void setTimer(Timer timer) {
        playerManager.setTimer(timer);
    }

    @Override
    public Timer getCurrentTimer() {
        return playerManager.getCurrentTimer();
    }

    @Override
    public void clearTimer() {
        playerManager.clearTimer();
    }

    @Override
    public void clearNotification() {
        playerManager.clearNotification();
    }
}
