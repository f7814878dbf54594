/*
 * Gives callers a player control handle that forwards its calls to one PlayerManagerInterface,
 * logging and swallowing any RemoteException those calls throw. Query methods then fall back to
 * zero, false, null or a fresh empty object, so callers must accept these defaults when the
 * manager cannot be reached. Listener registration asks the manager first, and only listeners it
 * accepts are recorded in per-type lists kept on the handle. release() walks those lists to
 * unregister each recorded listener. It therefore cleans up only what was added through this
 * handle or through handles forked from it, since fork() shares the same list objects.
 */
package com.ximalaya.ting.kid.playerservice.internal;

import android.os.RemoteException;
import android.view.Surface;

import androidx.annotation.MainThread;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.PlayerHandle;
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
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;
import com.ximalaya.ting.kid.playerservice.model.Timer;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class PlayerHandleImpl implements PlayerHandle {

    private static final String TAG = "PlayerHandleImpl";
    /**
     * The manager all calls are delegated to; subclasses read it directly, and fork() hands the
     * same instance to the new handle.
     */
    protected PlayerManagerInterface playerManagerInterface;

    /**
     * Listeners recorded per type so release() can unregister them; an entry is added only after
     * the manager accepted the listener, and fork() can make several handles share one list.
     */
    protected List<ConfigurationListener> configurationListeners = new ArrayList<>();
    protected List<PlayerStateListener> playerStateListeners = new ArrayList<>();
    protected List<PlayerChannelListener> playerChannelListeners = new ArrayList<>();
    protected List<ActionAvailabilityListener> actionAvailabilityListeners = new ArrayList<>();
    protected List<MediaCacheListener> mediaCacheListeners = new ArrayList<>();
    protected List<ProgressListener> progressListeners = new ArrayList<>();
    protected List<TimerListener> timerListeners = new ArrayList<>();
    protected List<EnvListener> envListeners = new ArrayList<>();

    /**
     * No null check is made here; the methods dereference the manager, so a null argument fails on
     * first use.
     */
    public PlayerHandleImpl(PlayerManagerInterface playerManagerInterface) {
        this.playerManagerInterface = playerManagerInterface;
    }

    @Override
    public void setEnv(Env env) {
        try {
            // Env setters pass straight through; a RemoteException is logged and swallowed, so the
            // caller gets no signal that the change was lost.
            playerManagerInterface.setEnv(env);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void removeEnv(String key) {
        try {
            playerManagerInterface.removeEnv(key);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void putEnv(String key, String value) {
        try {
            playerManagerInterface.putEnv(key, value);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public Env getEnv() {
        try {
            return playerManagerInterface.getEnv();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        // Reached only after a RemoteException; an empty Env is returned rather than null, so
        // callers can read it without a null check.
        return new Env();
    }

    @Override
    public Snapshot getSnapshot() {
        try {
            return playerManagerInterface.getSnapshot();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        // Unlike getEnv, a failed snapshot read yields null.
        return null;
    }

    @Override
    @MainThread
    public boolean addEnvListener(EnvListener listener) {
        // Registration is asserted to be on the main thread; the local lists are plain ArrayLists
        // with no locking, and release() asserts the same before it iterates and clears them.
        Assert.assertInMainThread();
        // The manager decides whether the listener is accepted; a rejected listener is not
        // recorded, so release() will not try to remove it, and the false result is passed back to
        // the caller.
        if (playerManagerInterface.addEnvListener(listener)) {
            envListeners.add(listener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addConfigurationListener(ConfigurationListener configurationListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addConfigurationListener(configurationListener)) {
            configurationListeners.add(configurationListener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addPlayerStateListener(PlayerStateListener playerStateListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addPlayerStateListener(playerStateListener)) {
            playerStateListeners.add(playerStateListener);
            return true;
        }
        return false;
    }

    @Override
    public boolean addPlayerChannelListener(PlayerChannelListener playerChannelListener) {
        Assert.assertInMainThread();
        // Same accept-then-record pattern as addEnvListener, including the main-thread assertion
        // above.
        if (playerManagerInterface.addPlayerChannelListener(playerChannelListener)) {
            playerChannelListeners.add(playerChannelListener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addMediaCacheListener(MediaCacheListener mediaCacheListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addMediaCacheListener(mediaCacheListener)) {
            mediaCacheListeners.add(mediaCacheListener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addActionAvailabilityListener(ActionAvailabilityListener actionAvailabilityListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addActionAvailabilityListener(actionAvailabilityListener)) {
            actionAvailabilityListeners.add(actionAvailabilityListener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addProgressListener(ProgressListener progressListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addProgressListener(progressListener)) {
            progressListeners.add(progressListener);
            return true;
        }
        return false;
    }

    @Override
    @MainThread
    public boolean addTimerListener(TimerListener timerListener) {
        Assert.assertInMainThread();
        if (playerManagerInterface.addTimerListener(timerListener)) {
            timerListeners.add(timerListener);
            return true;
        }
        return false;
    }

    @Override
    public int getMediaCachePercent() {
        // Each int query presets 0, so a RemoteException yields 0; for example, a failed cache
        // query reports 0 percent rather than an error.
        int percent = 0;
        try {
            // The cache percent is whatever the manager reports as buffering progress.
            percent = playerManagerInterface.getBufferingProgress();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return percent;
    }

    @Override
    public int getPlayingPosition() {
        int position = 0;
        try {
            position = playerManagerInterface.getPlayingPosition();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return position;
    }

    @Override
    public int getMediaDuration() {
        int duration = 0;
        try {
            // After a failure both position and duration read 0.
            duration = playerManagerInterface.getPlayingDuration();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return duration;
    }

    @Override
    public Media getSource() {
        Media media = null;
        try {
            // The manager hands back a MediaWrapper and the Media inside it is unwrapped here;
            // media stays null if the call throws.
            MediaWrapper sourceWrapper = playerManagerInterface.getSource();
            media = sourceWrapper.getMedia();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return media;
    }

    @Override
    public int getInitPosition() {
        int position = 0;
        try {
            position = playerManagerInterface.getInitPosition();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return position;
    }

    @Override
    public void bindSurface(Surface surface) {
        try {
            playerManagerInterface.bindSurface(surface);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public boolean hasNextMedia() {
        // A failed query reports false, so moving to the next or previous media looks unavailable
        // instead of raising an error.
        boolean result = false;
        try {
            result = playerManagerInterface.hasNext();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public boolean hasPrevMedia() {
        boolean result = false;
        try {
            result = playerManagerInterface.hasPrev();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public Timer getTimer() {
        Timer timer = null;
        try {
            // Returns null if the call throws.
            timer = playerManagerInterface.getCurrentTimer();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return timer;
    }

    @Override
    public void setSource(Media media) {
        // Starts the new source from position 0; setSource(m) behaves as setSource(m, 0).
        setSource(media, 0);
    }

    @Override
    public void setSource(Media media, int initPosition) {
        try {
            // Media is wrapped in a MediaWrapper before it goes to the manager, mirroring the
            // unwrap in getSource and getCurrentMedia.
            playerManagerInterface.setSource(new MediaWrapper(media), initPosition);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public Media getCurrentMedia() {
        Media result = null;
        try {
            // Same unwrap as getSource, here for the media the manager reports as current.
            MediaWrapper mediaWrapper = playerManagerInterface.getCurrentMedia();
            result = mediaWrapper.getMedia();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public List<Barrier> getBarriers() {
        // Preset to an empty list, so a failed call returns an empty non-null list; on success the
        // manager's list replaces it.
        List<Barrier> result = new ArrayList<>();
        try {
            result = playerManagerInterface.getBarriers();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public DataSources getDataSources() {
        DataSources result = null;
        try {
            result = playerManagerInterface.getDataSources();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public PlayerHandle fork() {
        // The new handle shares this handle's manager and the very same listener list objects, not
        // copies.
        PlayerHandleImpl newInstance = new PlayerHandleImpl(playerManagerInterface);
        // Because the lists are shared, a listener added through either handle is recorded for
        // both, and release() on either handle unregisters all of them and clears the lists for
        // both.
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

    @Override
    public void seekTo(int position) {
        try {
            playerManagerInterface.seekTo(position);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void switchChannel(Channel channel) {
        try {
            // Seek, channel switch, resume, retry, stop, scheduling and timer changes are
            // forwarded as given; the handle keeps no playback state of its own.
            playerManagerInterface.switchChannel(channel);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public PlayerState getPlayerState() {
        // A fresh PlayerState is the fallback returned if the call throws.
        PlayerState result = new PlayerState();
        try {
            result = playerManagerInterface.getPlayerState();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public void pause() {
        try {
            // Passes false for the flag that XPlayerHandleImpl exposes as clearFocus.
            playerManagerInterface.pause(false);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void resume() {
        try {
            playerManagerInterface.resume();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void retry() {
        try {
            playerManagerInterface.retry();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void stop() {
        try {
            playerManagerInterface.stop();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        try {
            playerManagerInterface.schedule(schedulingType);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void setTimer(Timer timer) {
        try {
            playerManagerInterface.setTimer(timer);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void clearTimer() {
        try {
            playerManagerInterface.clearTimer();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public Channel getCurrentChannel() {
        // Returns null if the call throws.
        Channel result = null;
        try {
            result = playerManagerInterface.getCurrentChannel();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    @MainThread
    public void release() {
        // Asserts the main thread, like registration, since it iterates and clears the same lists.
        Assert.assertInMainThread();
        // Unregisters each listener type in turn; afterwards the handle holds no listeners but can
        // still issue playback calls and register new listeners.
        releaseConfigurationListeners();
        releasePlayStateListeners();
        releasePlayChannelListeners();
        releaseActionAvailabilityListeners();
        releaseBufferingListeners();
        releaseProgressListeners();
        releaseTimerListeners();
        releaseEnvListeners();
    }

    private void releaseTimerListeners() {
        // Each recorded listener is removed from the manager first, then the list is cleared, so a
        // second release() finds nothing to remove.
        for (TimerListener listener : timerListeners) {
            playerManagerInterface.removeTimerListener(listener);
        }
        timerListeners.clear();
    }

    private void releaseEnvListeners() {
        for (EnvListener listener : envListeners) {
            playerManagerInterface.removeEnvListener(listener);
        }
        envListeners.clear();
    }

    private void releaseProgressListeners() {
        for (ProgressListener listener : progressListeners) {
            playerManagerInterface.removeProgressListener(listener);
        }
        progressListeners.clear();
    }

    /**
     * Covers the MediaCacheListener list filled by addMediaCacheListener.
     */
    private void releaseBufferingListeners() {
        for (MediaCacheListener listener : mediaCacheListeners) {
            playerManagerInterface.removeMediaCacheListener(listener);
        }
        mediaCacheListeners.clear();
    }

    private void releaseActionAvailabilityListeners() {
        for (ActionAvailabilityListener listener : actionAvailabilityListeners) {
            playerManagerInterface.removeActionAvailabilityListener(listener);
        }
        actionAvailabilityListeners.clear();
    }

    private void releasePlayStateListeners() {
        for (PlayerStateListener listener : playerStateListeners) {
            playerManagerInterface.removePlayerStateListener(listener);
        }
        playerStateListeners.clear();
    }

    private void releasePlayChannelListeners() {
        for (PlayerChannelListener listener : playerChannelListeners) {
            playerManagerInterface.removePlayerChannelListener(listener);
        }
        playerChannelListeners.clear();
    }

    private void releaseConfigurationListeners() {
        for (ConfigurationListener listener : configurationListeners) {
            playerManagerInterface.removeConfigurationListener(listener);
        }
        configurationListeners.clear();
    }

    @Override
    public Configuration getConfiguration() {
        // Returns null if the call throws.
        Configuration result = null;
        try {
            result = playerManagerInterface.getConfiguration();
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        try {
            playerManagerInterface.setConfiguration(configuration);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void putBarrier(Barrier barrier) {
        try {
            // Barriers are added as objects and removed by name; failures in either direction are
            // only logged.
            playerManagerInterface.putBarrier(barrier);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void removeBarrier(String name) {
        try {
            playerManagerInterface.removeBarrier(name);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

}
