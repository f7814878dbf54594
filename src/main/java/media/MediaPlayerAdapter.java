/*
 * Drives a MediaPlayerView for playback. prepare creates the view's player and wires its prepared,
 * completion and error events to the registered PlaybackListener objects. bind then starts a
 * LocalMedia path, and start, pause, isPlaying, stop and release act on the view's current player.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import callback.PlaybackListener;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.MediaPlayerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorProviders;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerAdapter implements PlayerAdapter<MediaPlayerView> {

    /**
     * The list is copy-on-write, so callbacks iterate a snapshot and a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<PlaybackListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(PlaybackListener listener) {
        // A listener already in the list is ignored, so each one is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        // A null argument removes every listener.
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
    }

    @Override
    public View createView(Context context) {
        return new MediaPlayerView(context);
    }

    @Override
    public void release(MediaPlayerView view) {
        view.release();
    }

    @Override
    public boolean isPlaying(MediaPlayerView view) {
        MediaPlayer mediaPlayer = view.getMediaPlayer();
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void pause(MediaPlayerView view) {
        MediaPlayer mediaPlayer = view.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void prepare(MediaPlayerView view) {
        MediaPlayer player = view.initMediaPlayer();

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation finishes, before listeners receive
                // onPrepared.
                mp.start();
                for (PlaybackListener listener : listeners) {
                    listener.onPrepared();
                }
            }
        });


        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is reset before listeners run, and the view's canvas is cleared
                // afterwards.
                mp.reset();
                for (PlaybackListener listener : listeners) {
                    listener.onCompletion();
                }
                view.clearCanvas();

            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (PlaybackListener listener : listeners) {
                    listener.onError();
                }
                // Returning false makes MediaPlayer also call the completion listener, so an error
                // is followed by the reset and onCompletion path.
                return false;
            }
        });
    }

    @Override
    public void stop(MediaPlayerView view) {
        view.release();
    }


    @Override
    public void start(MediaPlayerView view) {
        MediaPlayer mediaPlayer = view.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void bind(MediaPlayerView view, LocalMedia media) {
        String path = media.getAvailablePath();
        // The player is used without a null check, so the view must already hold one, as it does
        // after prepare.
        MediaPlayer mediaPlayer = view.getMediaPlayer();
        // Remote http paths draw the surface on top of the window; looping follows the selector
        // config's isLoopAutoPlay.
        view.getSurfaceView().setZOrderOnTop(PictureMimeType.isHasHttp(path));
        mediaPlayer.setLooping(SelectorProviders.getInstance().getSelectorConfig().isLoopAutoPlay);
        view.start(path);
    }
}
