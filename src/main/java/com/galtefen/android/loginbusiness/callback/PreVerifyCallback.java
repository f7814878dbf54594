package com.galtefen.android.loginbusiness.callback;

import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel;

/**
 * 预验证回调
 */

public interface PreVerifyCallback {

    /**
     * 预验证成功回调
     *
     * @param preVerifyResultParcel 预验证结果
     */
    void onPreVerifySuccess(PreVerifyResultParcel preVerifyResultParcel);

    /**
     * 预验证失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onFailure(int errCode, String errMsg);
}
