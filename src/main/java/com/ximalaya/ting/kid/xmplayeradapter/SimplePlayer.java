/*
 * Gives named, notification-free players that each wrap their own `PlayerManager` and forward
 * control calls to it. `getInstance` keeps one player per name in a static map. Each player gets
 * its own `MediaPlayerImpl` tagged with that name but shares the global context's work looper,
 * policy center, media supplier and data source transformer. Timers, cache percent, forking and
 * every listener type except player-state listeners throw `UnsupportedOperationException`. `init`
 * should run before the first `getInstance`, because the client is read only when a player is
 * built.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.view.Surface;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.PlayerHandle;
import com.ximalaya.ting.kid.playerservice.PlayerHelper;
import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleImpl;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 简单的播放器，把播放器内核封装为单独的模块
 * 无通知
 */
public class SimplePlayer implements XPlayerHandle {

    /**
     * Names meant as keys for `getInstance`.
     */
    public static final String PLAYER_EXEMPLARY_COURSE_TEST = "PLAYER_EXEMPLARY_COURSE_TEST";
    public static final String PLAYER_SOUND_EFFECT = "PLAYER_SOUND_EFFECT";

    private static final String TAG = "SimplePlayer";

    private PlayerManager playerManager;
    /**
     * Keyed by name. release() removes the entry, so getInstance after release creates a new
     * player.
     */
    private static Map<String, SimplePlayer> name2Player = new HashMap<>();
    /**
     * Read only when a player is constructed, so a later `init` does not reach players that
     * already exist and null is passed if `init` never ran.
     */
    private static OkHttpClient sOkHttpClient;

    public static void init(OkHttpClient okHttpClient) {
        sOkHttpClient = okHttpClient;
    }

    /**
     * Class-level lock, the same one `release` takes, so creating and removing entries do not
     * race. The first call for a name builds the player, and later calls return that same
     * instance.
     */
    public static synchronized SimplePlayer getInstance(String name) {
        if (!name2Player.containsKey(name)) {
            name2Player.put(name, new SimplePlayer(name, true, sOkHttpClient));
        }
        return name2Player.get(name);
    }

    /**
     * `focusListenEnable` is always true when the player comes through `getInstance`.
     */
    private SimplePlayer(String name, boolean focusListenEnable, OkHttpClient okHttpClient) {

        PlayerContextProvider playerContextProvider = PlayerHelper.getInstance().getPlayerContextProvider();

        // Must run before the `ContextHolder` getters below, which read from the provider set
        // here.
        ContextHolder.init(playerContextProvider);

        // The media player is new for each named player, while looper, policy, supplier and
        // transformer come from the shared context. Notifications are switched off.
        playerManager = PlayerManager.obtainCreator()
                .setMediaPlayer(new MediaPlayerImpl(ContextHolder.getApplicationContext(), ContextHolder.getWorkLooper(), name, okHttpClient))
                .setPolicyCenter(ContextHolder.getPolicyCenter())
                .setMediaSupplier(ContextHolder.getMediaSupplier())
                .setDataSourceTransformer(ContextHolder.getDataSourceTransformer())
                .setWorkLooper(ContextHolder.getWorkLooper())
                .setNotificationEnabled(false)
                .setFocusListenEnable(focusListenEnable)
                .create();

        // Initialises the provider's player context with a local handle over this manager, and
        // this happens again for every new named player.
        playerContextProvider.getPlayerContext().init(new XPlayerHandleImpl(new PlayerManagerLocalImpl(playerManager)));
    }

    @Override
    public boolean addEnvListener(EnvListener listener) {
        // Only player-state listeners are supported, so the other listener kinds throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addConfigurationListener(ConfigurationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addPlayerStateListener(PlayerStateListener listener) {
        return playerManager.addPlayerStateListener(listener);
    }

    /**
     * Counterpart to `addPlayerStateListener`, which this class adds beyond the interface.
     */
    public boolean removePlayerStateListener(PlayerStateListener listener) {
        return playerManager.removePlayerStateListener(listener);
    }

    @Override
    public boolean addPlayerChannelListener(PlayerChannelListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addMediaCacheListener(MediaCacheListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addActionAvailabilityListener(ActionAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addProgressListener(ProgressListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addTimerListener(TimerListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
        // The manager is released first, and then the map entry is dropped under the class lock.
        // After that, `getInstance` with the same name builds a new player.
        playerManager.release();
        synchronized (SimplePlayer.class) {
            // Removes the entry whose value is this instance, since the name is not stored on the
            // player.
            name2Player.values().remove(this);
        }
    }

    @Override
    public void setSource(Media source) {
        // Starts from position 0.
        setSource(source, 0);
    }

    @Override
    public void setSource(Media source, int initPosition) {
        Logger.d(TAG, "setSource: " + source + ", " + initPosition);
        // The media is wrapped for the manager, and `getSource` and `getCurrentMedia` unwrap it
        // again.
        playerManager.setSource(new MediaWrapper(source), initPosition);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        Logger.d(TAG, "schedule: " + schedulingType);
        playerManager.schedule(schedulingType);
    }

    @Override
    public void bindSurface(Surface surface) {
        playerManager.bindSurface(surface);
    }

    @Override
    public void seekTo(int position) {
        playerManager.seekTo(position);
    }

    @Override
    public void switchChannel(Channel channel) {
        playerManager.switchChannel(channel);
    }

    @Override
    public void pause() {
        Logger.d(TAG, "pause");
        // The no-argument pause always passes false, while `pause(boolean)` forwards the caller's
        // flag.
        playerManager.pause(false);
    }

    @Override
    public void resume() {
        Logger.d(TAG, "resume");
        playerManager.resume();
    }

    @Override
    public void retry() {
        Logger.d(TAG, "retry");
        playerManager.retry();
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        playerManager.stop();
    }

    @Override
    public void setTimer(Timer timer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearTimer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Channel getCurrentChannel() {
        return playerManager.getCurrentChannel();
    }

    @Override
    public Configuration getConfiguration() {
        return playerManager.getConfiguration();
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        playerManager.setConfiguration(configuration);
    }

    @Override
    public void setEnv(Env env) {
        playerManager.setEnv(env);
    }

    @Override
    public void removeEnv(String tag) {
        playerManager.removeEnv(tag);
    }

    @Override
    public void putEnv(String tag, String value) {
        playerManager.putEnv(tag, value);
    }

    @Override
    public Env getEnv() {
        return playerManager.getEnv();
    }

    @Override
    public Snapshot getSnapshot() {
        return playerManager.getSnapshot();
    }

    @Override
    public int getMediaCachePercent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPlayingPosition() {
        return playerManager.getPlayingPosition();
    }

    @Override
    public int getMediaDuration() {
        // Reports the manager's playing duration.
        return playerManager.getPlayingDuration();
    }

    @Override
    public Media getSource() {
        MediaWrapper source = playerManager.getSource();
        // Null when the manager holds no source.
        return source == null ? null : source.getMedia();
    }

    @Override
    public int getInitPosition() {
        return playerManager.getInitPosition();
    }

    @Override
    public boolean hasNextMedia() {
        return playerManager.hasNext();
    }

    @Override
    public boolean hasPrevMedia() {
        return playerManager.hasPrev();
    }

    @Override
    public Timer getTimer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PlayerState getPlayerState() {
        return playerManager.getPlayerState();
    }

    @Override
    public Media getCurrentMedia() {
        MediaWrapper mediaWrapper = playerManager.getCurrentMedia();
        return mediaWrapper == null ? null : mediaWrapper.getMedia();
    }

    @Override
    public List<Barrier> getBarriers() {
        return playerManager.getBarriers();
    }

    @Override
    public void putBarrier(Barrier barrier) {
        playerManager.putBarrier(barrier);
    }

    @Override
    public void removeBarrier(String name) {
        playerManager.removeBarrier(name);
    }

    @Override
    public DataSources getDataSources() {
        return playerManager.getDataSources();
    }

    @Override
    public PlayerHandle fork() {
        // Forking is unsupported, so this handle cannot be given to code that forks its handle.
        throw new UnsupportedOperationException();
    }

    @Override
    public void pause(boolean b) {
        playerManager.pause(b);
    }

    @Override
    public void clearNotification() {
        playerManager.clearNotification();
    }

    @Override
    public void loadDataSources() {
        playerManager.loadDataSources();
    }

    @Override
    public void loadChannel(Channel channel) {
        playerManager.loadChannel(channel);
    }

    @Override
    public void play() {
        playerManager.play();
    }
}
