/*
 * Exposes the player to the system through a MediaSessionCompat. Media buttons and transport
 * controls arrive through the session callback and are mapped to XPlayerHandle calls. Player
 * states from PlayerStateController are mapped to the PLAYING, PAUSED or NONE playback states. The
 * session is created and activated in onStart and released in onStop. As an AudioFocusListener it
 * deactivates the session on focus loss, and reactivates it and calls update() on gain. As a
 * SystemStateListener it clears the metadata and calls update() when the screen turns on.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.PlayerService;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class MediaSessionController extends
        PlayerStateController implements AudioFocusController.AudioFocusListener,
        SystemStateMonitor.SystemStateListener {

    private static final String MEDIA_SESSION_TAG =
            PlayerService.class.getSimpleName() + "_MEDIA_SESSION";

    private static final float PLAYBACK_SPEED = 1.0f;

    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder playbackStateBuilder;

    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            Logger.d(TAG, "onPlay...");
            // Play, pause and stop all run the same toggle, so the outcome depends on the player
            // state, not on which button was pressed.
            onPlayPauseButtonClick();
        }

        @Override
        public void onPause() {
            Logger.d(TAG, "onPause...");
            onPlayPauseButtonClick();
        }

        private void onPlayPauseButtonClick() {
            PlayerState playerState = playerHandle.getPlayerState();
            // Checks run in order: a working player pauses, an error retries, a finished playlist
            // restarts from its head, and a paused or pausing player resumes. Any other state
            // ignores the press; for example, stop pressed while playing pauses.
            if (playerState.inWorkLoop()) {
                playerHandle.pause(false);
                return;
            }
            if (playerState.isError()) {
                playerHandle.retry();
                return;
            }
            if (playerState.isAllComplete()) {
                playerHandle.schedule(SchedulingType.HEAD);
                return;
            }
            if (playerState.isPaused() || playerState.isPausing()) {
                playerHandle.resume();
            }
        }

        @Override
        public void onStop() {
            Logger.d(TAG, "onStop...");
            onPlayPauseButtonClick();
        }

        @Override
        public void onSeekTo(long pos) {
            // The session gives positions in milliseconds and the player takes seconds, so 90500
            // ms seeks to 90.
            playerHandle.seekTo((int) (pos / 1000));
        }

        @Override
        public void onFastForward() {
            // Fast-forward adds the adapter's step to the current position; for example, position
            // 60 with step 15 seeks to 75.
            playerHandle.seekTo(playerHandle.getPlayingPosition()
                    + getRemoteControllerAdapter().getFastSeekStep());
        }

        @Override
        public void onRewind() {
            playerHandle.seekTo(playerHandle.getPlayingPosition()
                    - getRemoteControllerAdapter().getFastSeekStep());
        }

        @Override
        public void onSkipToNext() {
            playerHandle.schedule(SchedulingType.FORWARD);
        }

        @Override
        public void onSkipToPrevious() {
            playerHandle.schedule(SchedulingType.BACKWARD);
        }
    };

    public MediaSessionController(PlayerManagerLocalImpl playerManagerLocal) {
        super(playerManagerLocal);
    }

    private void initMediaSession() {
        // The component points to MediaButtonReceiver in this package, and the receiver is handed
        // the session just below.
        ComponentName mediaButtonReceiver =
                new ComponentName(context.getPackageName(),
                        MediaButtonReceiver.class.getName());

        mediaSession = new MediaSessionCompat(
                ContextHolder.getApplicationContext(),
                MEDIA_SESSION_TAG,
                mediaButtonReceiver,
                null
        );

        MediaButtonReceiver.setMediaSession(mediaSession);

        // These flags make the session receive media button and transport control events.
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // System controllers offer only the actions listed here.
        playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SEEK_TO
                                | PlaybackStateCompat.ACTION_FAST_FORWARD
                                | PlaybackStateCompat.ACTION_REWIND
                );

        mediaSession.setPlaybackState(playbackStateBuilder.build());
        mediaSession.setCallback(mediaSessionCallback);
        // The session starts in NONE until the first player state arrives.
        setPlaybackState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initMediaSession();
        mediaSession.setActive(true);
    }

    @Override
    protected void onStop() {
        // The state goes to NONE before deactivation and release, because a released session can
        // no longer be updated.
        setPlaybackState(PlaybackStateCompat.STATE_NONE);
        mediaSession.setActive(false);
        mediaSession.release();
        super.onStop();
    }

    @Override
    protected void onPlayerStateChanged(@NonNull Media media, @NonNull PlayerState playerState) {
        // Working, stopping and stopped all show as playing, and idle shows as none. Every other
        // state, such as paused, error or all complete, shows as paused.
        if (playerState.inWorkLoop()
                || playerState.isStopping()
                || playerState.isStopped()) {
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        if (playerState.isIdle()) {
            setPlaybackState(PlaybackStateCompat.STATE_NONE);
            return;
        }
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    private void setPlaybackState(int state) {
        Logger.d(TAG, "setPlaybackState:" + state);
        // The position is reported as unknown, at normal speed 1.0.
        playbackStateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                PLAYBACK_SPEED);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    private void updateMediaMetadata(@NonNull Media media, @Nullable Bitmap artwork) {
        // The adapter's metadata is copied and the album-art URI is added; the bitmap itself is
        // not put into the metadata.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(
                getRemoteControllerAdapter().getMediaMetadata(media));
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                getRemoteControllerAdapter().getMediaArtworkUrl(media));
        mediaSession.setMetadata(builder.build());
    }

    @Override
    protected void onArtworkReceived(@NonNull Media media, @NonNull Bitmap artwork) {
        // The parent runs first, and the session metadata is updated afterwards.
        super.onArtworkReceived(media, artwork);
        updateMediaMetadata(media, artwork);
    }

    @Override
    public void onAudioFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Logger.d(TAG, "audio focus gained, updating playing state...");
            mediaSession.setActive(true);
            update();
        } else {
            mediaSession.setActive(false);
        }
    }

    @Override
    public void onSystemStateChanged(SystemStateMonitor.SystemState systemState) {
        if (systemState == SystemStateMonitor.SystemState.SCREEN_ON) {
            Logger.d(TAG, "screen on, updating playing state...");
            // Metadata is first replaced with an empty set, then update() runs.
            mediaSession.setMetadata(new MediaMetadataCompat.Builder().build());
            update();
        }
    }
}
