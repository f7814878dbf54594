package com.ximalaya.ting.kid.playerservice.context;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;

/**
 * Player service所需要的所有内容
 *
 */
public interface PlayerContext {

    /**
     * 获取{@link Application}
     *
     * @return Application
     */
    @NonNull
    Application getApplication();

    /**
     * 获取{@link MediaSupplier}
     * <p>
     * 该类负责提供需要播放的多媒体源等
     *
     * @return 多媒体资源提供类
     */
    @NonNull
    MediaSupplier getMediaSupplier();

    /**
     * 获取{@link PolicyCenter}
     *
     * @return a {@link PolicyCenter}
     */
    @NonNull
    PolicyCenter getPolicyCenter();

    /**
     * 获取{@link MediaPlayer}
     *
     * @return a {@link MediaPlayer}
     */
    @NonNull
    MediaPlayer getMediaPlayer();

    /**
     * 获取一个{@link DataSourceTransformer}
     * <p>
     * 数据源转换器
     *
     * @return {@link DataSourceTransformer}
     */
    @NonNull
    DataSourceTransformer getDataSourceTransformer();

    /**
     * 获取一个{@link Looper}对象
     *
     * @return 工作线程looper
     */
    Looper getWorkLooper();

    /**
     * 获取一个{@link PlayerLogger}对象
     *
     * @return {@link PlayerLogger}
     */
    @NonNull
    PlayerLogger getPlayerLogger();

    /**
     * Receives the player handle. PlayingController.init takes the same handle type and needs it
     * before start or stop.
     */
    void init(XPlayerHandle handle);

    /**
     * ContextHolder.init reads this once and caches it, so later changes are not seen.
     */
    @NonNull
    RemoteControllerAdapter getRemoteControllerAdapter();

    @NonNull
    PlayingController getPlayingController();

    void release();

}
