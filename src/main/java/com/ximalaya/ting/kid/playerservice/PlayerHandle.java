/*
 * Interface for driving a single player. It sets a Media source with an optional start position
 * and controls playback and seeking. It also switches channels and manages a timer, environment
 * entries, barriers and configuration. State can be read back item by item or as a Snapshot.
 * Listener registration and release are marked MainThread, while the other methods carry no thread
 * annotation. fork returns a further PlayerHandle.
 */
package com.ximalaya.ting.kid.playerservice;

import android.view.Surface;

import androidx.annotation.MainThread;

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

import java.util.List;

public interface PlayerHandle {

    /**
     * Each add method returns a boolean, and each listener type covers one area of player events.
     */
    @MainThread
    boolean addEnvListener(EnvListener listener);

    @MainThread
    boolean addConfigurationListener(ConfigurationListener listener);

    @MainThread
    boolean addActionAvailabilityListener(ActionAvailabilityListener listener);

    @MainThread
    boolean addProgressListener(ProgressListener listener);

    @MainThread
    boolean addMediaCacheListener(MediaCacheListener listener);

    @MainThread
    boolean addPlayerStateListener(PlayerStateListener listener);

    @MainThread
    boolean addPlayerChannelListener(PlayerChannelListener listener);

    @MainThread
    boolean addTimerListener(TimerListener listener);

    /**
     * release the player and associated resources.
     */
    @MainThread
    void release();

    /**
     * fork out another player.
     *
     * @return player
     */
    PlayerHandle fork();

    Snapshot getSnapshot();

    void setSource(Media media);

    /**
     * This overload adds an initial position, and getInitPosition exposes a value of the same
     * name.
     */
    void setSource(Media media, int initPosition);

    Media getCurrentMedia();

    Media getSource();

    int getPlayingPosition();

    int getMediaDuration();

    int getMediaCachePercent();

    int getInitPosition();

    PlayerState getPlayerState();

    void resume();

    void pause();

    void stop();

    void retry();

    void seekTo(int position);

    boolean hasNextMedia();

    boolean hasPrevMedia();

    /**
     * The channel chosen here can be read back with getCurrentChannel.
     */
    void switchChannel(Channel channel);

    /**
     * setTimer, getTimer and clearTimer together manage one timer value.
     */
    void setTimer(Timer timer);

    Timer getTimer();

    void clearTimer();

    void bindSurface(Surface surface);

    void setConfiguration(Configuration configuration);

    Configuration getConfiguration();

    /**
     * The Env can be replaced whole with setEnv or edited one key at a time with putEnv and
     * removeEnv.
     */
    void setEnv(Env env);

    void putEnv(String key, String value);

    void removeEnv(String key);

    /**
     * Barriers are added as objects but removed by a String key, and getBarriers lists the current
     * ones.
     */
    void putBarrier(Barrier barrier);

    void removeBarrier(String key);

    Env getEnv();

    Channel getCurrentChannel();

    DataSources getDataSources();

    List<Barrier> getBarriers();

    void schedule(SchedulingType type);
}
