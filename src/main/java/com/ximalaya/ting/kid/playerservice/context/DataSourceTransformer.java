package com.ximalaya.ting.kid.playerservice.context;

import androidx.annotation.NonNull;

/**
 * 音频数据源转换器
 *
 */

public interface DataSourceTransformer {

    /**
     * @param oriUrl 原始音频url
     * @return 转换后的音频url
     */
    String transform(@NonNull String oriUrl);

}
