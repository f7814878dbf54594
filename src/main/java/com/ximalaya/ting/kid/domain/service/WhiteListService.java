/*
 * Declares URL checks: membership in the QR-code white list, that list as one non-null String, and
 * whether a possibly null URL is a preview link.
 */
package com.ximalaya.ting.kid.domain.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WhiteListService {
    /**
     * 判断url是否包含在二维码需要的白名单中
     */
    boolean inWhiteListForQRCode(@NonNull String url);

    /**
     * 获取白名单所包含的url
     */
    @NonNull
    String getWhiteListForQRCode();

    /**
     * 判断url是否为后台的预览链接
     */
    boolean isFireworkManagerPreviewUrl(@Nullable String url);
}
