package com.ximalaya.ting.android.player.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ximalaya.ting.android.player.video.listener.PlayErrorCallback;
import com.ximalaya.ting.android.player.video.player.misc.ITrackInfo;
import com.ximalaya.ting.android.player.video.player.model.MediaInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Player contract modelled on Android MediaPlayer, with callbacks that receive an IMediaPlayer.
 * Positions and durations are in milliseconds. Resolution, speed, net speed and content id are
 * additions of this interface.
 */
public interface IMediaPlayer {
    /**
     * Register a callback to be invoked when the media source is ready for
     * playback.
     *
     * @param listener the callback that will be run
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when the end of a media source has been
     * reached during playback.
     *
     * @param listener the callback that will be run
     */
    void setOnCompletionListener(OnCompletionListener listener);

    /**
     * Register a callback to be invoked when the status of a network stream's
     * buffer has changed.
     *
     * @param listener the callback that will be run.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * Register a callback to be invoked when the video size is known or
     * updated.
     *
     * @param listener the callback that will be run
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * Register a callback to be invoked when an error occurs during playback or
     * setup.
     *
     * @param listener the callback that will be run
     */
    void setOnErrorListener(OnErrorListener listener);

    /**
     * Register a callback to be invoked when an informational event occurs
     * during playback or setup.
     *
     * @param listener the callback that will be run
     */
    void setOnInfoListener(OnInfoListener listener);


    /**
     * No request headers are sent with this overload; use the Map overload to supply them. It
     * declares IOException, so callers must handle it.
     */
    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Sets the data source (file-path or http/rtsp URL) to use.
     *
     * @param path the path of the file, or the http/rtsp URL of the stream you want
     * to play
     * @throws IllegalStateException if it is called in an invalid state
     *
     * <p>When <code>path</code> refers to a local file, the file may actually be opened by a
     * process other than the calling application.  This implies that the pathname
     * should be an absolute path (as any other process runs with unspecified current working
     * directory), and that the pathname should reference a world-readable file.
     */
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /*
     * Sets the data source (FileDescriptor) to use. It is the caller's responsibility
     * to close the file descriptor. It is safe to do so as soon as this call returns.
     *
     * @param fd the FileDescriptor for the file you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Unlike the other setDataSource overloads, this one declares no checked exceptions. The
     * source type comes from the ijk player library.
     */
    void setDataSource(IMediaDataSource mediaDataSource);
    /*
     * Prepares the player for playback, asynchronously. After setting the datasource and the display
     * surface, you need to either call prepare() or prepareAsync(). For streams, you should
     * call prepareAsync(), which returns immediately, rather than blocking until enough data has been
     * buffered.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * Sets the SurfaceHolder to use for displaying the video portion of the media.
     */
    void setDisplay(SurfaceHolder sh);

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had been
     * stopped, or never started before, playback will start at the beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void start() throws IllegalStateException;

    /**
     * Sets the player to be looping or non-looping.
     *
     * @param looping whether to loop or not
     */
    void setLooping(boolean looping);

    /**
     * Checks whether the MediaPlayer is looping or non-looping.
     *
     * @return true if the MediaPlayer is currently looping
     */
    boolean isLooping();

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    boolean isPlaying();

    /**
     * Get the current position of the media file.
     *
     * @return the current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    long getDuration();

    /*
     * Returns the media info of the current source.
     */
    MediaInfo getMediaInfo();

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if the internal player engine has not been
     * initialized.
     */
    void pause() throws IllegalStateException;

    /**
     * Return the video width.
     *
     * @return the width of the video.
     */
    int getVideoWidth();

    /**
     * Return the video height.
     *
     * @return the height of the video.
     */
    int getVideoHeight();

    /**
     * Return the SAR width.
     *
     * @return the SAR width of the video.
     */
    int getVideoSarNum();

    /**
     * Return the SAR height.
     *
     * @return the SAR height of the video.
     */
    int getVideoSarDen();


    /**
     * Get the track-info for the current media source.
     *
     *
     * @return the track-info.
     */
    ITrackInfo[] getTrackInfo();

    /**
     * Checks whether the MediaPlayer is playable.
     *
     * @return true if the MediaPlayer is playable, false if it is not playable.
     */
    @Deprecated
    boolean isPlayable();

    /**
     * Stops playback.
     *
     * @throws IllegalStateException if the internal player engine has not been
     * initialized.
     */
    void stop() throws IllegalStateException;

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     * and calling prepare().
     */
    void reset();

    /**
     * Releases resources associated with this MediaPlayer object.
     */
    void release();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     * initialized
     */
    void seekTo(long msec) throws IllegalStateException;

    /**
     * Takes milliseconds like seekTo and has the same IllegalStateException contract. How it
     * differs from seekTo is decided by the implementation.
     */
    void seekTo2(long millSeconds) throws IllegalStateException;

    /**
     * Gets the current buffering percent
     */
    int getBufferPercentage();

    /**
     * Get buffered duration
     *
     * @return buffered duration
     */
    long getTotalBufferedDuration();

    /**
     * Get net speed
     */
    double getNetSpeed();

    /**
     * switch resolution
     */
    void changeResolution(int resolution);

    /**
     * Sets the playback speed.
     */
    void setSpeed(float speed);

    /**
     * Reports the rate last applied through setSpeed, as the implementation tracks it.
     */
    float getSpeed();

    /**
     * Returns the audio session id.
     */
    int getAudioSessionId();

    /**
     * Interface definition of a callback to be invoked when the media source is
     * ready for playback.
     */
    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when playback of a media
     * source has completed.
     */
    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during
         * playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(IMediaPlayer mp);

        /**
         * 播放循环结束的时候会调用此方法
         *
         * @param mp 那个播放器
         */
        default void onLoopCompletion(IMediaPlayer mp){}
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content that has been
         * buffered or played thus far
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating the
     * completion of a seek operation.
     */
    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when the video size is
     * first known or updated
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size.
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         * @param sarNum the numerator of the sample aspect ratio of the video
         * @param sarDen the denominator of the sample aspect ratio of the video
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp the MediaPlayer the info pertains to.
         * @param what the type of info or warning. <ul> <li>
         * {@link #MEDIA_INFO_UNKNOWN}, </ul>
         * @param extra an extra code, specific to the info. Typically
         * implementation dependent.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Both arguments use the same resolution constants as changeResolution, which must match the
     * player's values.
     */
    interface OnResolutionChangeListener {
        /**
         * Called to indicate that the resolution has changed.
         *
         * @param oldResolution the previous resolution
         * @param newResolution the new resolution
         */
        void onResolutionChanged(int oldResolution, int newResolution);
    }

    /**
     * Neither callback receives the player or an error code. A listener that needs to know which
     * source failed must keep that context itself.
     */
    interface OnDataSourceListener {

        void retry();
        void onError();

    }

    /**
     * Called with true when the loading view should show and false when it should hide.
     */
    interface OnLoadingViewVisibilityChangeListener {
        void onLoadingViewVisibilityChanged(boolean isShow);
    }

    /**
     * Interface definition of a callback to be invoked when an error occurs
     * during playback or setup.
     */
    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp the MediaPlayer the error pertains to
         * @param what the type of error that has occurred: <ul> <li>
         * {@linkplain #MEDIA_ERROR_TIMED_OUT}
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The default drops the callback. Players that do not override it never report through
     * PlayErrorCallback.
     */
    default void setPlayErrorCallback(PlayErrorCallback mCallback) {}

    /**
     * set position that player should start play
     */
    default void setVideoStartPosition(long position) {}

    /**
     * Returns 0 unless overridden. Callers cannot tell this apart from a player that really
     * reports resolution 0.
     */
    default int getResolution() {
        return 0;
    }

    /**
     * Sets the content id.
     */
    void setContentId(long contentId);

    /**
     * Sets the {@link Surface} to be used as the sink for the audio/video
     * output from this MediaPlayer.
     *
     * @param surface The {@link Surface} to be used for the video portion of
     * the media. Pass null to disable the use of the surface; the media
     * data will be discarded.
     */
    void setSurface(Surface surface);

    /**
     * Sets the data source as a content Uri with request headers.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri the Content URI of the data you want to play
     * @param headers the headers to be sent together with the request for the data
     * @throws IllegalStateException if it is called in an invalid state
     */
    @TargetApi(14)
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Control whether we should continue to play with the screen is turned off.
     *
     * @param screenOn whether to keep the screen on while playing
     */
    void setScreenOnWhilePlaying(boolean screenOn);

    /**
         * Unspecified media player error.
         *
         * @see android.media.MediaPlayer.OnErrorListener
         */
    int MEDIA_ERROR_UNKNOWN = 1;

    /**
         * Media server died.
         *
         * @see OnErrorListener
         */
    int MEDIA_ERROR_SERVER_DIED = 100;

    /**
         * Media error, not valid for progressive playback.
         *
         * @see OnErrorListener
         */
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * Error what values may be negative (-110, -1004, -1007, -1010, -1013) as well as positive (1,
     * 100, 200). A negative value must not be read as "no error".
     */
    int MEDIA_ERROR_TIMED_OUT = -110;

    /**
         * File or network related operation errors.
         */
    int MEDIA_ERROR_IO = -1004;

    /**
         * Bitstream is not conforming to the related coding standard or file spec.
         */
    int MEDIA_ERROR_MALFORMED = -1007;

    /**
         * Bitstream is conforming to the related coding standard or file spec, but
         * the media framework does not support the feature.
         */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    /**
         * 没有空间
         *
         */
    int MEDIA_ERROR_NO_SPACE = -1013;


    /**
         * Unspecified media player info.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_UNKNOWN = 1;

    /**
         * The player was started because it was used as the next player for another
         * player, which just completed playback.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /**
         * The player just pushed the very first video frame for rendering.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
         * The video is too complex for the decoder: it can't decode frames fast
         * enough. Possibly only the audio plays fine at this stage.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
         * MediaPlayer is temporarily pausing playback internally in order to
         * buffer more data.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_BUFFERING_START = 701;

    /**
         * MediaPlayer is resuming playback after filling buffers.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_BUFFERING_END = 702;

    /**
         * Estimated network bandwidth information (kbps) is available.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;


    /**
     * Sits in the 10000 range with 10001 and 10002, not in the 7xx–9xx blocks. Constants in this
     * file are not in numeric order, so check every value before adding a new code.
     */
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;


    /**
         * Bad interleaving means that a media has been improperly interleaved or
         * not interleaved at all, e.g has all the video samples first then all the
         * audio ones. Video is playing but a lot of disk seek may be happening.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
         * The media is not seekable (e.g live stream).
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
         * A new set of metadata is available.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * 803 to 806 extend the 8xx info block after METADATA_UPDATE (802). Info codes must stay
     * distinct from each other. They may repeat error codes, such as 1 for both UNKNOWN constants,
     * because each listener reads its own code space.
     */
    int MEDIA_INFO_MUX_SUCCESS = 803;

    int MEDIA_INFO_MUX_PROGRESS = 804;

    int MEDIA_INFO_CLIP_SUCCESS = 805;

    int MEDIA_INFO_CLIP_PROGRESS = 806;

    /**
     * Starts the 9xx group with 901 and 902.
     */
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

    /**
         * Subtitle track was not supported by the media framework.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;

    /**
         * Reading the subtitle track takes too long.
         *
         * @see OnInfoListener
         */
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    /**
         * The player just pushed the very first audio frame for rendering.
         *
         * @see IMediaPlayer.OnInfoListener
         */
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    /**
     * The video rotation has changed.
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    /**
     * Sets the audio stream type.
     */
    void setAudioStreamType(int streamtype);

    /**
     * Takes separate left and right levels. ISimpleExoPlayer.setVolume takes a single level, so an
     * adapter between them has to reduce two values to one.
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * Deprecated, like setLogEnabled and setWakeMode below. The interface gives them no default
     * body, so every implementation must still provide them.
     */
    @Deprecated
    void setKeepInBackground(boolean isKeepInBackground);

    @Deprecated
    void setLogEnabled(boolean isOpenLog);

    @Deprecated
    void setWakeMode(Context context, int mode);

    String getDataSource();


}
