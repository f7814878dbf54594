/*
 * Gives callers one contract for the kid player service: playback actions, timer, environment,
 * configuration, barrier and property reads, listener registration and teardown. The same methods
 * are used whether the backing IPlayerManager is wrapped for remote use or for local use. The two
 * static factories pick the wrapper, and the caller must choose the right one for how the manager
 * was obtained. Action, property and internal read methods declare RemoteException. The listener
 * add/remove methods and release do not.
 */
package com.ximalaya.ting.kid.playerservice.internal.proxy;

import android.os.RemoteException;
import android.view.Surface;

import com.ximalaya.ting.kid.playerservice.IPlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerRemoteImpl;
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

public interface PlayerManagerInterface {

    /**
     * Wraps the manager in PlayerManagerRemoteImpl. Each call builds a new wrapper, so two calls
     * give two distinct objects around the same manager.
     */
    static PlayerManagerInterface asRemote(IPlayerManager manager) {
        return new PlayerManagerRemoteImpl(manager);
    }

    /**
     * Same as asRemote but wraps in PlayerManagerLocalImpl. Nothing here checks that the manager
     * is actually in-process, so the caller must pick the matching factory.
     */
    static PlayerManagerInterface asLocal(IPlayerManager manager) {
        return new PlayerManagerLocalImpl(manager);
    }

    // ----------------- player action methods -----------------

    void setSource(MediaWrapper source, int initPosition) throws RemoteException;

    /**
     * Read-side counterpart of setSource; both use MediaWrapper. The initPosition passed to
     * setSource is not part of what this returns.
     */
    MediaWrapper getSource() throws RemoteException;

    void retry() throws RemoteException;

    void resume() throws RemoteException;

    void pause(boolean lossFocus) throws RemoteException;

    void stop() throws RemoteException;

    void seekTo(int target) throws RemoteException;

    void bindSurface(Surface surface) throws RemoteException;

    void switchChannel(Channel channel) throws RemoteException;

    void setTimer(Timer timer) throws RemoteException;

    Timer getCurrentTimer() throws RemoteException;

    void clearTimer() throws RemoteException;

    void schedule(SchedulingType type) throws RemoteException;

    void setEnv(Env env) throws RemoteException;

    /**
     * setEnv and getEnv work with a whole Env object, while putEnv and removeEnv address single
     * entries by String key.
     */
    void putEnv(String key, String value) throws RemoteException;

    void removeEnv(String key) throws RemoteException;

    Env getEnv() throws RemoteException;

    void setConfiguration(Configuration configuration) throws RemoteException;

    Configuration getConfiguration() throws RemoteException;

    void putBarrier(Barrier barrier) throws RemoteException;

    /**
     * Barriers are added as whole objects but removed by a String id. Callers must keep the id
     * they used to be able to remove a barrier later.
     */
    void removeBarrier(String id) throws RemoteException;

    List<Barrier> getBarriers() throws RemoteException;

    // --------------------- properties ------------------------

    PlayerState getPlayerState() throws RemoteException;

    /**
     * Positions, duration and buffering progress below are plain ints. Their units are set by the
     * implementation, not by this contract.
     */
    DataSources getDataSources() throws RemoteException;

    int getPlayingDuration() throws RemoteException;

    int getPlayingPosition() throws RemoteException;

    int getBufferingProgress() throws RemoteException;

    Channel getCurrentChannel() throws RemoteException;

    int getInitPosition() throws RemoteException;

    boolean hasNext() throws RemoteException;

    boolean hasPrev() throws RemoteException;

    // ----------------- event notifications -------------------

    boolean addPlayerStateListener(PlayerStateListener listener);

    /**
     * Listener methods return a boolean instead of throwing RemoteException, so registration needs
     * no checked-exception handling. This differs from the action methods above.
     */
    boolean removePlayerStateListener(PlayerStateListener listener);

    boolean addProgressListener(ProgressListener listener);

    boolean removeProgressListener(ProgressListener listener);

    boolean addActionAvailabilityListener(ActionAvailabilityListener listener);

    boolean removeActionAvailabilityListener(ActionAvailabilityListener listener);

    boolean addPlayerChannelListener(PlayerChannelListener listener);

    boolean removePlayerChannelListener(PlayerChannelListener listener);

    boolean addTimerListener(TimerListener listener);

    boolean removeTimerListener(TimerListener listener);

    boolean addEnvListener(EnvListener listener);

    boolean removeEnvListener(EnvListener listener);

    boolean addConfigurationListener(ConfigurationListener listener);

    boolean removeConfigurationListener(ConfigurationListener listener);

    boolean addMediaCacheListener(MediaCacheListener listener);

    boolean removeMediaCacheListener(MediaCacheListener listener);


    // ----------------- internal interface --------------------

    MediaWrapper getCurrentMedia() throws RemoteException;

    /**
     * Internal read that, like the action methods, can fail with RemoteException. Callers outside
     * the proxy layer should rely on the public property methods instead.
     */
    Snapshot getSnapshot() throws RemoteException;

    /**
     * Teardown entry point. It is the only internal method here that declares no RemoteException.
     */
    void release();
}
