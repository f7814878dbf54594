/*
 * Base class for components that own an XPlayerHandle and react to its player state callbacks. A
 * subclass gets the handle through init; start then registers one shared PlayerStateListener on
 * the handle and calls onStart, and stop calls onStop and then releases the handle. The listener
 * forwards each player event, from setting a source and scheduling through loading, preparing,
 * playing, pausing, stopping, errors and completion, to a protected hook of the same name. Each
 * hook is empty by default, so a subclass overrides only the events it needs. The calls must come
 * in the order init, start, stop.
 */
package com.ximalaya.ting.kid.playerservice.context;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

public abstract class PlayingController {

    /**
     * Set only by init and read by start and stop, so it stays null until init has run and both of
     * those would fail before then; subclasses may also use it directly inside their hooks.
     */
    protected XPlayerHandle playerHandle;

    public void init(XPlayerHandle playerHandle) {
        this.playerHandle = playerHandle;
    }

    /**
     * Registers the listener before onStart so the subclass's hooks are already attached when its
     * own start logic runs; final so no subclass can change this order.
     */
    public final void start() {
        playerHandle.addPlayerStateListener(playerStateListener);
        onStart();
    }

    /**
     * Subclass start logic, called after the listener is attached, so callbacks from the handle
     * already reach this controller's hooks.
     */
    protected abstract void onStart();

    /**
     * onStop runs first, while the handle has not yet been released, so a subclass can still make
     * calls through playerHandle before release is called on it.
     */
    public final void stop() {
        onStop();
        playerHandle.release();
    }

    protected abstract void onStop();

    /**
     * Created once per controller, so start registers this same instance; each override passes its
     * arguments unchanged to the matching protected hook on the outer class.
     */
    private PlayerStateListener playerStateListener = new PlayerStateListener() {

        @Override
        public void onSettingSource(Media media) {
            PlayingController.this.onSettingSource(media);
        }

        @Override
        public void onSourceSet(Media media) {
            PlayingController.this.onSourceSet(media);
        }

        @Override
        public void onScheduling() {
            PlayingController.this.onScheduling();
        }

        @Override
        public void onScheduled(Media scheduled) {
            PlayingController.this.onScheduled(scheduled);
        }

        @Override
        public void onLoadingDataSources(Media media) {
            PlayingController.this.onLoadingDataSources(media);
        }

        @Override
        public void onDataSourcesLoaded(Media media, DataSources dataSources) {
            PlayingController.this.onDataSourcesLoaded(media, dataSources);
        }

        @Override
        public void onLoadingChannel(Media media, Channel channel) {
            PlayingController.this.onLoadingChannel(media, channel);
        }

        @Override
        public void onChannelLoaded(Media media, Channel channel) {
            PlayingController.this.onChannelLoaded(media, channel);
        }

        @Override
        public void onPreparing(Media media) {
            PlayingController.this.onPreparing(media);
        }

        @Override
        public void onPrepared(Media media) {
            PlayingController.this.onPrepared(media);
        }

        @Override
        public void onVideoSizeResolved(Media media, int width, int height) {
            PlayingController.this.onVideoSizeResolved(media, width, height);
        }

        @Override
        public void onPlayingMedia(Media media) {
            PlayingController.this.onPlayingMedia(media);
        }

        @Override
        public void onPlayingPatch(Media media) {
            PlayingController.this.onPlayingPatch(media);
        }

        @Override
        public void onPausing(Media media, Barrier barrier) {
            PlayingController.this.onPausing(media, barrier);
        }

        @Override
        public void onPaused(Media media, Barrier barrier) {
            PlayingController.this.onPaused(media, barrier);
        }

        @Override
        public void onResuming(Media media) {
            PlayingController.this.onResuming(media);
        }

        @Override
        public void onResumed(Media media) {
            PlayingController.this.onResumed(media);
        }

        @Override
        public void onStopping(Media media) {
            PlayingController.this.onStopping(media);
        }

        @Override
        public void onStopped(Media media) {
            PlayingController.this.onStopped(media);
        }

        @Override
        public void onIdle(Media media) {
            PlayingController.this.onIdle(media);
        }

        @Override
        public void onError(Media media, PlayerError error) {
            PlayingController.this.onError(media, error);
        }

        @Override
        public void onComplete(Media media) {
            PlayingController.this.onComplete(media);
        }

        @Override
        public void onAllComplete() {
            PlayingController.this.onAllComplete();
        }

        @Override
        public void onPlayerStateChanged(PlayerState state) {
            PlayingController.this.onPlayerStateChanged(state);
        }
    };

    /**
     * Every hook from here down has an empty body, so events that a subclass does not override are
     * ignored.
     */
    protected void onSettingSource(Media media) {

    }

    protected void onSourceSet(Media media) {

    }

    protected void onScheduling() {

    }

    protected void onScheduled(Media scheduled) {

    }

    protected void onLoadingDataSources(Media media) {

    }

    protected void onDataSourcesLoaded(Media media, DataSources dataSources) {

    }

    protected void onLoadingChannel(Media media, Channel channel) {

    }

    protected void onChannelLoaded(Media media, Channel channel) {

    }

    protected void onPreparing(Media media) {

    }

    protected void onPrepared(Media media) {

    }

    protected void onVideoSizeResolved(Media media, int width, int height) {

    }

    protected void onPlayingMedia(Media media) {

    }

    protected void onPlayingPatch(Media media) {

    }

    protected void onPausing(Media media, Barrier barrier) {

    }

    protected void onPaused(Media media, Barrier barrier) {

    }

    protected void onResuming(Media media) {

    }

    protected void onResumed(Media media) {

    }

    protected void onStopping(Media media) {

    }

    protected void onStopped(Media media) {

    }

    protected void onIdle(Media media) {

    }

    protected void onError(Media media, PlayerError error) {

    }

    protected void onComplete(Media media) {

    }

    protected void onAllComplete() {

    }

    /**
     * Default no-op for the overall state notification; override it to follow the PlayerState
     * value itself instead of the individual events.
     */
    protected void onPlayerStateChanged(PlayerState state) {

    }
}
