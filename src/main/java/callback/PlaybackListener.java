package callback;

/**
 * Hears the playback events of a media player adapter.
 */
public interface PlaybackListener {
    void onPrepared();

    void onCompletion();

    void onError();
}
