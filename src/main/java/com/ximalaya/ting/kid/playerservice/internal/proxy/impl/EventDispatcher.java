/*
 * Receives player callbacks from the IPlayerManager and passes them on to local listeners on the
 * Android main thread. The constructor registers one Binder stub per listener kind with the
 * manager, and release unregisters them. Each stub callback posts a Runnable to a main-looper
 * Handler, and that Runnable calls every listener in the matching set. Buffering percent, play
 * progress and countdown updates are collapsed: the latest value is stored in a field and one
 * shared Runnable is re-posted, so listeners may skip intermediate values. Forward and backward
 * availability is cached so that a newly added availability listener gets the current state at
 * once.
 */
package com.ximalaya.ting.kid.playerservice.internal.proxy.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.IPlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.listener.ActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.ConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.EnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.IConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.IEnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IMediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.IProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.ITimerListener;
import com.ximalaya.ting.kid.playerservice.listener.MediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.TimerListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.Timer;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Callbacks reach the listener sets only through Runnables run on the main thread, and those
 * Runnables iterate plain HashSets. Calling add, remove or release from the main thread keeps them
 * from changing a set during that iteration. A listener that removes itself from inside its own
 * callback changes the set mid-loop, which makes HashSet's iterator throw
 * ConcurrentModificationException.
 */
class EventDispatcher {

    private static final String TAG = EventDispatcher.class.getSimpleName();

    /**
     * Remote player manager; every register and unregister call on it can throw RemoteException,
     * which this class logs rather than rethrows.
     */
    private IPlayerManager impl;
    /**
     * Bound to the main looper, so every posted Runnable, and so every listener callback, runs on
     * the main thread whatever thread the Binder callback came from.
     */
    private Handler handler;

    /**
     * One set per listener kind. Set semantics mean a listener added twice is stored once and
     * called once per event.
     */
    private Set<ConfigurationListener> configurationListeners = new HashSet<>();
    private Set<PlayerStateListener> playerStateListeners = new HashSet<>();
    private Set<PlayerChannelListener> playerChannelListeners = new HashSet<>();
    private Set<ActionAvailabilityListener> actionAvailabilityListeners = new HashSet<>();
    private Set<MediaCacheListener> mediaCacheListeners = new HashSet<>();
    private Set<ProgressListener> progressListeners = new HashSet<>();
    private Set<TimerListener> timerListeners = new HashSet<>();
    private Set<EnvListener> envListeners = new HashSet<>();

    /**
     * Last forward and backward availability reported by the manager. Only main-thread Runnables
     * write these, and add(ActionAvailabilityListener) replays them; both start false and go back
     * to false when a new source is being set.
     */
    private boolean hasNext = false;
    private boolean hasPrev = false;
    /**
     * Latest countdown and buffering percent, written directly on the Binder thread and read later
     * by the coalescing Runnables, so a Runnable delivers whatever value is stored when it runs.
     */
    private long countdown;
    private int bufferingPercent;
    /**
     * Latest play position and duration. They are written and read under the
     * notifyPlayProgressTask monitor so that a position is never paired with the duration from a
     * different update.
     */
    private int playPosition;
    private int playDuration;

    /**
     * Instance field initializers, including all the Stub fields declared further down, run before
     * this body. The stubs are therefore non-null when setupListeners registers them, and handler
     * is assigned before any callback can post to it.
     */
    EventDispatcher(IPlayerManager impl) {
        this.impl = impl;
        handler = new Handler(Looper.getMainLooper());
        setupListeners();
    }

    /**
     * Unregisters the remote stubs, then empties every local set. Runnables already queued on the
     * handler may still run afterwards, but they iterate empty sets and so notify nobody.
     */
    public void release() {
        // A RemoteException from one unregister call skips the unregister calls after it in this
        // block, because they share one try.
        try {
            impl.unregisterPlayerStateListener(playerStateListener);
            impl.unregisterPlayerChannelListener(playerChannelListener);
            impl.unregisterActionAvailabilityListener(actionAvailabilityListener);
            impl.unregisterConfigurationListener(configurationListener);
            impl.unregisterProgressListener(progressListener);
            impl.unregisterMediaCacheListener(bufferingListener);
            impl.unregisterTimerListener(timerListener);
            impl.unregisterEnvListener(envListener);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
        // Clearing happens outside the try, so local listeners are dropped even when the remote
        // unregistration failed partway.
        configurationListeners.clear();
        playerStateListeners.clear();
        playerChannelListeners.clear();
        actionAvailabilityListeners.clear();
        mediaCacheListeners.clear();
        progressListeners.clear();
        timerListeners.clear();
        envListeners.clear();
    }

    /**
     * Registers the eight stubs in order inside one try; if one call throws RemoteException, the
     * remaining stubs stay unregistered and that is only logged.
     */
    private void setupListeners() {
        try {
            impl.registerPlayerStateListener(playerStateListener);
            impl.registerPlayerChannelListener(playerChannelListener);
            impl.registerActionAvailabilityListener(actionAvailabilityListener);
            impl.registerConfigurationListener(configurationListener);
            impl.registerProgressListener(progressListener);
            impl.registerMediaCacheListener(bufferingListener);
            impl.registerTimerListener(timerListener);
            impl.registerEnvListener(envListener);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Each add and remove returns the Set result: add gives false if the listener was already
     * present, and remove gives false if it was absent.
     */
    public boolean add(EnvListener listener) {
        return envListeners.add(listener);
    }

    public boolean remove(EnvListener listener) {
        return envListeners.remove(listener);
    }

    public boolean add(ConfigurationListener listener) {
        return configurationListeners.add(listener);
    }

    public boolean remove(ConfigurationListener listener) {
        return configurationListeners.remove(listener);
    }

    public boolean add(PlayerStateListener listener) {
        return playerStateListeners.add(listener);
    }

    public boolean remove(PlayerStateListener listener) {
        return playerStateListeners.remove(listener);
    }

    public boolean add(PlayerChannelListener listener) {
        return playerChannelListeners.add(listener);
    }

    public boolean remove(PlayerChannelListener listener) {
        return playerChannelListeners.remove(listener);
    }

    public boolean add(MediaCacheListener listener) {
        return mediaCacheListeners.add(listener);
    }

    public boolean remove(MediaCacheListener listener) {
        return mediaCacheListeners.remove(listener);
    }

    /**
     * Delivers the cached forward and backward availability straight away, on the caller's thread,
     * so the new listener does not wait for the next change. This replay happens even when the
     * listener is already in the set and add then returns false.
     */
    public boolean add(ActionAvailabilityListener listener) {
        listener.onForwardAvailabilityChanged(hasNext);
        listener.onBackwardAvailabilityChanged(hasPrev);
        return actionAvailabilityListeners.add(listener);
    }

    public boolean remove(ActionAvailabilityListener listener) {
        return actionAvailabilityListeners.remove(listener);
    }

    public boolean add(ProgressListener listener) {
        return progressListeners.add(listener);
    }

    public boolean remove(ProgressListener listener) {
        return progressListeners.remove(listener);
    }

    public boolean add(TimerListener listener) {
        return timerListeners.add(listener);
    }

    public boolean remove(TimerListener listener) {
        return timerListeners.remove(listener);
    }

    /**
     * Each stub method runs on a Binder thread and only posts work; listeners never run on the
     * Binder thread.
     */
    private IConfigurationListener configurationListener = new IConfigurationListener.Stub() {

        @Override
        public void onConfigurationChanged(Configuration configuration) throws RemoteException {

            // The lambda captures the configuration argument, so each posted event keeps its own
            // value; these events are not collapsed the way buffering, progress and countdown are.
            handler.post(() -> {
                for (ConfigurationListener listener : configurationListeners) {
                    listener.onConfigurationChanged(configuration);
                }
            });
        }
    };

    /**
     * Channel events are forwarded one-to-one, in the order the manager sent them, because Handler
     * runs posted Runnables in FIFO order.
     */
    private IPlayerChannelListener playerChannelListener = new IPlayerChannelListener.Stub() {

        @Override
        public void onPreparing(MediaWrapper media, Channel channel) throws RemoteException {

            handler.post(() -> {
                for (PlayerChannelListener listener : playerChannelListeners) {
                    // The MediaWrapper is unwrapped on the main thread, once per listener, when
                    // the Runnable runs rather than when the Binder call arrives.
                    listener.onPreparing(media.getMedia(), channel);
                }
            });
        }

        @Override
        public void onPrepared(MediaWrapper media, Channel channel) throws RemoteException {

            handler.post(() -> {
                for (PlayerChannelListener listener : playerChannelListeners) {
                    listener.onPrepared(media.getMedia(), channel);
                }
            });
        }

        @Override
        public void onChanged(MediaWrapper media, Channel channel, Channel newChannel)
                throws RemoteException {

            handler.post(() -> {
                for (PlayerChannelListener listener : playerChannelListeners) {
                    listener.onChanged(media.getMedia(), channel, newChannel);
                }
            });
        }

        @Override
        public void onError(MediaWrapper media, Channel channel, PlayerError error)
                throws RemoteException {

            handler.post(() -> {
                for (PlayerChannelListener listener : playerChannelListeners) {
                    listener.onError(media.getMedia(), channel, error);
                }
            });
        }

        @Override
        public void onCancel(MediaWrapper media, Channel channel) throws RemoteException {

            handler.post(() -> {
                for (PlayerChannelListener listener : playerChannelListeners) {
                    listener.onCancel(media.getMedia(), channel);
                }
            });
        }
    };

    /**
     * Player lifecycle callbacks; all but onSettingSource only unwrap the media and fan the call
     * out unchanged.
     */
    private IPlayerStateListener playerStateListener = new IPlayerStateListener.Stub() {

        @Override
        public void onSettingSource(MediaWrapper media) throws RemoteException {

            // Resetting here, on the main thread, means any availability listener added after this
            // runs gets false for both directions until the manager reports fresh availability.
            // Availability listeners are not notified of this reset.
            handler.post(() -> {
                hasNext = false;
                hasPrev = false;
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onSettingSource(media.getMedia());
                }
            });
        }

        @Override
        public void onSourceSet(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onSourceSet(media.getMedia());
                }
            });
        }

        @Override
        public void onScheduling() throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onScheduling();
                }
            });
        }

        @Override
        public void onScheduled(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onScheduled(media.getMedia());
                }
            });
        }

        @Override
        public void onLoadingDataSources(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onLoadingDataSources(media.getMedia());
                }
            });
        }

        @Override
        public void onDataSourcesLoaded(MediaWrapper media, DataSources dataSources)
                throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onDataSourcesLoaded(media.getMedia(), dataSources);
                }
            });
        }

        @Override
        public void onLoadingChannel(MediaWrapper media, Channel channel) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onLoadingChannel(media.getMedia(), channel);
                }
            });
        }

        @Override
        public void onChannelLoaded(MediaWrapper media, Channel channel) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onChannelLoaded(media.getMedia(), channel);
                }
            });
        }

        @Override
        public void onPlayingMedia(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPlayingMedia(media.getMedia());
                }
            });
        }

        @Override
        public void onPlayingPatch(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPlayingPatch(media.getMedia());
                }
            });
        }

        @Override
        public void onPreparing(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPreparing(media.getMedia());
                }
            });
        }

        @Override
        public void onPrepared(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPrepared(media.getMedia());
                }
            });
        }

        // Width and height are passed through as received; no check or scaling is applied.
        @Override
        public void onVideoSizeResolved(MediaWrapper media, int width, int height)
                throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onVideoSizeResolved(media.getMedia(), width, height);
                }
            });
        }

        @Override
        public void onPausing(MediaWrapper media, Barrier barrier) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPausing(media.getMedia(), barrier);
                }
            });
        }

        @Override
        public void onPaused(MediaWrapper media, Barrier barrier) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPaused(media.getMedia(), barrier);
                }
            });
        }

        @Override
        public void onResuming(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onResuming(media.getMedia());
                }
            });
        }

        @Override
        public void onResumed(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onResumed(media.getMedia());
                }
            });
        }

        @Override
        public void onStopping(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onStopping(media.getMedia());
                }
            });
        }

        @Override
        public void onStopped(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onStopped(media.getMedia());
                }
            });
        }

        @Override
        public void onIdle(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onIdle(media.getMedia());
                }
            });
        }

        @Override
        public void onError(MediaWrapper media, PlayerError error) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onError(media.getMedia(), error);
                }
            });
        }

        @Override
        public void onComplete(MediaWrapper media) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onComplete(media.getMedia());
                }
            });
        }

        // Unlike the other lifecycle events, this one and onPlayerStateChanged carry no media, so
        // nothing is unwrapped.
        @Override
        public void onAllComplete() throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onAllComplete();
                }
            });
        }

        @Override
        public void onPlayerStateChanged(PlayerState state) throws RemoteException {

            handler.post(() -> {
                for (PlayerStateListener listener : playerStateListeners) {
                    listener.onPlayerStateChanged(state);
                }
            });
        }
    };

    /**
     * Both callbacks update the cache inside the posted Runnable, so the cache and the listener
     * notifications change together on the main thread.
     */
    private IActionAvailabilityListener actionAvailabilityListener = new IActionAvailabilityListener.Stub() {

        @Override
        public void onBackwardAvailabilityChanged(boolean available) throws RemoteException {

            handler.post(() -> {
                hasPrev = available;
                for (ActionAvailabilityListener listener : actionAvailabilityListeners) {
                    listener.onBackwardAvailabilityChanged(available);
                }
            });
        }

        @Override
        public void onForwardAvailabilityChanged(boolean available) throws RemoteException {

            handler.post(() -> {
                hasNext = available;
                for (ActionAvailabilityListener listener : actionAvailabilityListeners) {
                    listener.onForwardAvailabilityChanged(available);
                }
            });
        }
    };

    /**
     * One shared instance is posted, which lets removeCallbacks find and drop a pending copy
     * before it is posted again.
     */
    private Runnable notifyBufferingProgressTask = new Runnable() {

        @Override
        public void run() {
            for (MediaCacheListener listener : mediaCacheListeners) {
                // Reads the field at run time, not the value from the call that posted this task,
                // so it always reports the newest percent.
                listener.onPercent(bufferingPercent);
            }
        }
    };

    private IMediaCacheListener bufferingListener = new IMediaCacheListener.Stub() {

        @Override
        public void onPercent(int percent) throws RemoteException {
            // Example: if onPercent(10), onPercent(20) and onPercent(30) arrive before the main
            // thread runs the task, the first two posts are removed and listeners receive only 30.
            bufferingPercent = percent;
            // Collapse pending notifications so only the latest value is delivered
            handler.removeCallbacks(notifyBufferingProgressTask);
            handler.post(notifyBufferingProgressTask);
        }
    };

    /**
     * Final so that run can lock on the field it belongs to. Its own position and duration fields
     * hold a copy taken under the lock, so the listener loop runs without holding the monitor.
     */
    private final Runnable notifyPlayProgressTask = new Runnable() {
        int position;
        int duration;

        @Override
        public void run() {
            // Taking the pair under the same monitor the Binder side writes under keeps position
            // and duration from one update together.
            synchronized (notifyPlayProgressTask) {
                position = playPosition;
                duration = playDuration;
            }
            for (ProgressListener listener : progressListeners) {
                listener.onProgress(position, duration);
            }
        }
    };

    private IProgressListener progressListener = new IProgressListener.Stub() {

        @Override
        public void onProgress(int position, int duration) throws RemoteException {

            // Both values are written inside one lock so the main thread cannot read a new
            // position with an old duration.
            synchronized (notifyPlayProgressTask) {
                playPosition = position;
                playDuration = duration;
            }
            // Same collapse as buffering: a burst of progress updates leads to a single onProgress
            // call carrying the last pair.
            handler.removeCallbacks(notifyPlayProgressTask);
            handler.post(notifyPlayProgressTask);
        }
    };

    /**
     * Shared instance, so removeCallbacks can cancel a pending countdown notification before it is
     * posted again.
     */
    private Runnable notifyCountdownChangedTask = new Runnable() {

        @Override
        public void run() {
            for (TimerListener listener : timerListeners) {
                listener.onCountdownChanged(countdown);
            }
        }
    };

    private ITimerListener timerListener = new ITimerListener.Stub() {
        @Override
        public void onCountdownChanged(long countdown) throws RemoteException {
            // Qualified with EventDispatcher.this because the parameter of the same name would
            // otherwise hide the outer field.
            EventDispatcher.this.countdown = countdown;
            // Fast countdown ticks collapse into one delivery of the latest value, just as
            // buffering and progress do.
            handler.removeCallbacks(notifyCountdownChangedTask);
            handler.post(notifyCountdownChangedTask);
        }

        // Timer changes are not collapsed: each call posts its own Runnable carrying its own
        // Timer.
        @Override
        public void onTimerChanged(Timer timer) throws RemoteException {

            handler.post(() -> {
                for (TimerListener listener : timerListeners) {
                    listener.onTimerChanged(timer);
                }
            });
        }
    };

    /**
     * Passes both the JSON string and the Env object to listeners unchanged; this class neither
     * parses nor checks either.
     */
    private IEnvListener envListener = new IEnvListener.Stub() {

        @Override
        public void onEnvChanged(String json, Env env) throws RemoteException {

            handler.post(() -> {
                for (EnvListener listener : envListeners) {
                    listener.onEnvChanged(json, env);
                }
            });
        }
    };

}
