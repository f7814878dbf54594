/*
 * Runs one Weibo SDK share: onCreate reads the WBShareModel from the launching intent, registers
 * the app with the SDK in initAuth, then builds and sends a WeiboMultiMessage in shareWeibo, which
 * needs shareApi set first. The SDK's answer comes back through onActivityResult, where
 * doResultIntent dispatches it to this activity's WbShareCallback methods. Each of those reports a
 * code to ShareToSinaWB.WBShareCallbackManager (0 complete, 1 error, 2 cancel) and finishes the
 * activity.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.UUID;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * @descrption 新浪微博分享界面
 */
public class SinaWBShareActivity extends Activity implements WbShareCallback {

    public ShareModel.WBShareModel shareModel;
    public IWBAPI shareApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareModel = (ShareModel.WBShareModel) getIntent().getSerializableExtra(ShareToSinaWB.KEY_WB_SHARE_MODEL);
        // Without a model the activity finishes before any SDK call, so no result is reported and
        // the caller's callback is never invoked.
        if (shareModel == null) {
            finish();
            return;
        }
        initAuth();
        shareWeibo();
    }

    public final TextObject createTextObject() {
        TextObject textObj = new TextObject();
        // When the content contains the share URL, the URL is cut out because the webpage object
        // carries it; content "Listen U" with URL "U" becomes "Listen ". Empty content or an empty
        // URL leaves the text as is.
        if (!TextUtils.isEmpty(shareModel.getContent()) && !TextUtils.isEmpty(shareModel.getShareUrl()) && shareModel.getContent().contains(shareModel.getShareUrl())) {
            textObj.text = shareModel.getContent().replace(shareModel.getShareUrl(), "");
        } else {
            textObj.text = shareModel.getContent();
        }

        return textObj;
    }

    public final WebpageObject createWebpageObject() {
        WebpageObject webpage = new WebpageObject();
        webpage.identify = UUID.randomUUID().toString(); // 用于唯一标识一条微博。
        webpage.description = shareModel.getDescription();
        // The thumbnail falls back to the share bitmap when no thumb data is set.
        webpage.thumbData = (shareModel.getThumbData() == null) ? shareModel.getShareBitmap() : shareModel.getThumbData();
        webpage.actionUrl = shareModel.getShareUrl();
        webpage.defaultText = shareModel.getDefaultContent();

        return webpage;
    }

    public final ImageObject createImageObject(byte[] thumbData) {
        ImageObject imgObject = new ImageObject();
        imgObject.imageData = thumbData;
        return imgObject;
    }

    public final void initAuth() {
        String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.audio-app.example", scope);
        shareApi = WBAPIFactory.createWBAPI(this);
        shareApi.registerApp(this, authInfo);
    }

    public final void shareWeibo() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // Content type 1 sends an image only, preferring the share bitmap over thumb data; any
        // other type sends text, a webpage card and the thumb image together.
        if (shareModel.getShareContentType() == 1) {
            message.imageObject = createImageObject(shareModel.getShareBitmap() != null ? shareModel.getShareBitmap() : shareModel.getThumbData());
        } else {
            message.textObject = createTextObject();
            message.mediaObject = createWebpageObject();
            message.imageObject = createImageObject(shareModel.getThumbData());
        }

        shareApi.shareMessage(this, message, false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareApi stays null when onCreate finished early for lack of a model.
        if (shareApi != null) {
            shareApi.doResultIntent(data, this);
        }
    }

    @Override
    public void onError(UiError response) {
        ShareToSinaWB.WBShareCallbackManager.getInstance().notifyResult(1);
        finish();
    }

    @Override
    public void onCancel() {
        ShareToSinaWB.WBShareCallbackManager.getInstance().notifyResult(2);
        finish();
    }

    @Override
    public void onComplete() {
        ShareToSinaWB.WBShareCallbackManager.getInstance().notifyResult(0);
        finish();
    }
}
