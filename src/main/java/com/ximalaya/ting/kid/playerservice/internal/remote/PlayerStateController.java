/*
 * Publishes the current media's playback state to a remote surface, with artwork fetched in the
 * background. Each player state change goes into update, which skips loading and preparing states
 * and passes the rest to the subclass hook onPlayerStateChanged. When a media is scheduled or
 * resumed, the cached artwork is dropped and an ArtworkTask is queued on a single-thread executor.
 * A finished fetch is kept only if its media is still the current one.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.CancelableTask;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.RemoteControllerAdapter;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class PlayerStateController extends Controller {

    /**
     * Holds the most recent fetch, so a newer request can cancel it and onStop can cancel whatever
     * is still pending.
     */
    private ArtworkTask artworkTask;
    private PlayerStateListener playerStateListener = new PlayerStateListener() {

        @Override
        public void onPlayerStateChanged(PlayerState state) {
            update();
        }
    };
    /**
     * With one thread, artwork fetches run one at a time in the order they were submitted.
     */
    private ExecutorService artworkExecutor = Executors.newFixedThreadPool(1);
    /**
     * Null from the moment a media is scheduled or resumed until its fetch succeeds, so subclasses
     * reading it must handle null.
     */
    protected Bitmap artwork;
    protected Context context;

    public PlayerStateController(PlayerManagerLocalImpl manager) {
        super(manager);
        context = ContextHolder.getApplicationContext();
    }

    protected void update() {
        Snapshot snapshot = playerHandle.getSnapshot();
        if (snapshot.media == null) {
            Logger.d(TAG, "no current media found!");
            return;
        }
        PlayerState playerState = snapshot.state;
        // These transitional states are dropped so the subclass hook only sees settled states such
        // as scheduled, resuming and the states that follow them.
        if (playerState.isScheduling()
                || playerState.isSettingSource()
                || playerState.isSourceSet()
                || playerState.isChannelLoaded()
                || playerState.isDataSourceLoaded()
                || playerState.isPreparing()
                || playerState.isPrepared()
                || playerState.isLoadingChannel()
                || playerState.isLoadingDataSources()){
            return;
        }
        if (playerState.isScheduled() || playerState.isResuming()) {
            // Cleared before the fetch starts so the previous media's image is not shown with the
            // new media.
            artwork = null;
            requestArtworkUpdating(snapshot.media);
        }
        onPlayerStateChanged(snapshot.media, playerState);
    }

    private void requestArtworkUpdating(@NonNull Media media) {
        // Only the newest media's artwork matters, so an unfinished fetch for an earlier media is
        // cancelled.
        if (artworkTask != null) {
            artworkTask.cancel();
        }
        artworkTask = new ArtworkTask(media);
        artworkTask.executeOnExecutor(artworkExecutor);
    }

    @Override
    protected void onStart() {
        playerHandle.addPlayerStateListener(playerStateListener);
    }

    @Override
    protected void onStop() {
        if (artworkTask != null) {
            artworkTask.cancel();
        }
    }

    /**
     * Subclasses overriding this must call super, or artwork is never stored.
     */
    @CallSuper
    protected void onArtworkReceived(@NonNull Media media, @NonNull Bitmap artwork) {
        // A fetch can finish after the player has moved on, so a bitmap for any other media is
        // discarded.
        if (media.equals(playerHandle.getCurrentMedia())) {
            this.artwork = artwork;
        }
    }

    protected RemoteControllerAdapter getRemoteControllerAdapter() {
        return ContextHolder.getRemoteControllerAdapter();
    }

    protected abstract void onPlayerStateChanged(@NonNull Media media, @NonNull  PlayerState playerState);

    private class ArtworkTask extends CancelableTask<Void, Void, Bitmap> {

        private Media media;

        public ArtworkTask(Media media) {
            super(ContextHolder.getWorkLooper());
            this.media = media;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A task cancelled while it waited in the executor queue skips the fetch.
            if (isCancelled()) return null;
            Bitmap bitmap = null;
            // Any exception from the store is logged and yields null, and onPostExecute ignores a
            // null result.
            try {
                bitmap = ArtworkStore.getInstance().getArtwork(media);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                Logger.d(TAG, "fetch artwork success.");
                onArtworkReceived(media, bitmap);
            }
        }
    }
}
