/*
 * Shares a WBShareModel to Sina Weibo by storing a result callback on a static manager and then
 * starting SinaWBShareActivity with the model as an intent extra. The activity reports 0, 1 or 2
 * through notifyResult, which calls the stored callback and then drops the manager. setCallback
 * must therefore run before the activity starts.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;
import android.content.Intent;

import com.ximalaya.ting.android.shareservice.base.IShareDstType;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

/**
 * @descrption 新浪微博分享
 */
public class ShareToSinaWB extends AbstractShareType {

    public static final String KEY_WB_SHARE_MODEL = "wb_model";

    public ShareToSinaWB(IShareDstType.IShareTypeEnum shareType) {
        super(shareType);
    }

    @Override
    public void doShare(Activity activity) {
        WBShareCallbackManager.getInstance().setCallback(new ShareResultCallback() {
            @Override
            public void onResult(int code) {
                // 0 is success, 1 becomes failure code 6, and any other value, including 2,
                // becomes cancel code 2.
                if (code == 0) {
                    shareSuccess();
                } else if (code == 1) {
                    shareFail(new ShareFailMsg(6, "分享失败！"));
                } else {
                    shareFail(new ShareFailMsg(2, "分享取消！"));
                }
            }
        });

        Intent intent = new Intent(activity, SinaWBShareActivity.class);
        // The cast throws ClassCastException if shareModel is not a WBShareModel.
        intent.putExtra(KEY_WB_SHARE_MODEL, (ShareModel.WBShareModel) shareModel);
        activity.startActivity(intent);
    }

    public static class WBShareCallbackManager {
        public static WBShareCallbackManager instance;

        public ShareResultCallback callback;

        public static WBShareCallbackManager getInstance() {
            if (instance == null) {
                instance = new WBShareCallbackManager();
            }
            return instance;
        }

        public void notifyResult(int result) {
            if (callback != null) {
                callback.onResult(result);
            }
            // Nulling the instance means the next getInstance builds a manager with no callback,
            // so a repeated result is dropped.
            clearInstance();
        }

        public void setCallback(ShareResultCallback callback) {
            this.callback = callback;
        }

        public final void clearInstance() {
            if (instance != null) {
                instance = null;
            }
        }
    }

    public interface ShareResultCallback {
        void onResult(int result);
    }

}
