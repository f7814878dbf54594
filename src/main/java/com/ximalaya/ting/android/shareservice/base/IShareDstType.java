package com.ximalaya.ting.android.shareservice.base;

import android.app.Activity;

import com.ximalaya.ting.android.shareservice.ShareModel;

/**
 * One place a share can go (WeChat friends or moments, QQ, Qzone, Weibo).
 */
public interface IShareDstType {

    /** How a destination is shown and named. */
    interface IShareTypeEnum {
        String getTitle();

        int getIndex();

        int getIconResId();

        String getEnName();
    }

    void doShareAction(Activity context, ShareModel shareModel, IShareResultCallBack shareResultCallBack);

    void releaseData();

    void shareFail(ShareFailMsg msg);

    void shareSuccess();
}
