package com.ximalaya.ting.kid.playerservice.context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatches;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;

/**
 * 播放器需要用到的多媒体资源辅助类
 *
 */

public interface MediaSupplier {

    /**
     * 注销缓存内容
     */
    void invalid();

    /**
     * 根据media获取播放数据源
     *
     * @param media 多媒体信息
     * @return {@link DataSources}
     */
    @NonNull
    DataSources getDataSources(@NonNull Media media) throws Throwable;

    /**
     * 返回广告信息
     *
     * @param media 多媒体
     * @return {@link MediaPatches}
     */
    @Nullable
    MediaPatches getMediaPatches(@NonNull Media media);

    /**
     * 获指定{@link Media}的时长
     *
     * @param media 多媒体
     * @return 音频的时长
     */
    @IntRange(from = 0)
    int getDuration(@NonNull Media media);

    /**
     * 获取指定{@link Media}所依赖的{@link MediaSource}
     *
     * @param media 多媒体
     * @return {@link MediaSource}
     */
    @NonNull
    MediaSource getMediaSource(@NonNull Media media);

}
