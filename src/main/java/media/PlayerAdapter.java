package media;

import android.content.Context;
import android.view.View;

import callback.PlaybackListener;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Playback contract for a player view of type T: it creates the view, binds a LocalMedia to it,
 * controls playback and manages playback listeners.
 */
public interface PlayerAdapter<T> {

    void addListener(PlaybackListener listener);

    void removeListener(PlaybackListener listener);

    View createView(Context context);

    void release(T view);

    boolean isPlaying(T view);

    void pause(T view);

    void prepare(T view);

    void stop(T view);

    void start(T view);

    void bind(T view, LocalMedia media);
}
