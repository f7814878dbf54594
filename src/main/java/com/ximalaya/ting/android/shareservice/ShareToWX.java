/*
 * Shares a WXShareModel to a WeChat chat or to the timeline through the WeChat open SDK. doShare
 * builds the media object from the content type and checks that WeChat is installed. It then wraps
 * the title, thumbnail and description into a WXMediaMessage and picks the scene from destType.
 * Before sending, it registers a WxResponseListener keyed by the request's transaction string with
 * WxCallbackRegistry, and that listener maps the later response to shareSuccess or shareFail. A
 * false return from sendReq is reported as a failure straight away.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

import config.WeChatConfig;
import wxapi.callback.WxCallbackRegistry;
import wxapi.callback.WxResponseListener;

public class ShareToWX extends AbstractShareType {

    public ShareToWX(IShareTypeEnum shareTypeEnum) {
        super(shareTypeEnum);
    }

    /**
     * Picks the SDK object by content type. MUSIC pairs musicUrl with audioUrl as the data URL,
     * and WEB uses webpageUrl. IMAGE prefers imgPath over imgBmp. APP builds a mini-program with
     * shareUrl as its path. Any other code falls back to a text object.
     */
    public final WXMediaMessage.IMediaObject buildMediaObject(ShareModel.WXShareModel wxModel) {
        if (wxModel.getShareContentType() == ShareModel.SHARE_CONTENT_MUSIC) {
            WXMusicObject wxMusic = new WXMusicObject();
            wxMusic.musicUrl = wxModel.getMusicUrl();
            wxMusic.musicDataUrl = wxModel.getAudioUrl();
            return wxMusic;
        } else if (wxModel.getShareContentType() == ShareModel.SHARE_CONTENT_WEB) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = wxModel.getWebpageUrl();
            return webpageObject;
        } else if (wxModel.getShareContentType() == ShareModel.SHARE_CONTENT_IMAGE) {
            // A null or empty path falls back to building the image from the Bitmap.
            if (TextUtils.isEmpty(wxModel.getImgPath())) {
                return new WXImageObject(wxModel.getImgBmp());
            }
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(wxModel.getImgPath());
            return imageObject;
        } else if (wxModel.getShareContentType() == ShareModel.SHARE_CONTENT_APP) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.miniprogramType = wxModel.getMiniProgramType();
            miniProgramObject.userName = wxModel.getMiniProgramUser();
            miniProgramObject.path = wxModel.getShareUrl();
            miniProgramObject.webpageUrl = wxModel.getWebpageUrl();
            return miniProgramObject;
        } else {
            WXTextObject textObject = new WXTextObject();
            // Text shares carry the title; the content field is not read here.
            textObject.text = wxModel.getTitle();
            return textObject;
        }
    }

    @Override
    public void doShare(Activity context) {

        ShareModel.WXShareModel wxModel = (ShareModel.WXShareModel)shareModel;

        WXMediaMessage.IMediaObject mediaObject = buildMediaObject(wxModel);
        // 如果分享的内容找不到就提示不支持
        if (mediaObject == null) {
            shareFail(new ShareFailMsg(6, "暂时不支持此类型的分享！"));
            return;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeChatConfig.APP_ID, false);
        iwxapi.registerApp(WeChatConfig.APP_ID);
        // If isWXAppInstalled throws, the share still goes ahead, so only a definite false stops
        // it with code 6.
        boolean isShared = true;
        try {
            isShared = iwxapi.isWXAppInstalled();
        } catch (Exception e) {
            isShared = true;
            e.printStackTrace();
        }
        if (!isShared) {
            shareFail(new ShareFailMsg(6, "请安装微信"));
            return;
        }
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = mediaObject;

        mediaMessage.title = wxModel.getTitle();
        // Only the byte-array thumbnail is sent. A thumbnail given as a URL or drawable id in
        // thumbDataModel is not used here.
        mediaMessage.thumbData = wxModel.getThumbData();
        // 描述
        mediaMessage.description = wxModel.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mediaMessage;
        // destType 0 goes to a chat session and any other value goes to the timeline. The
        // transaction string is fixed per scene and is also the key the response listener is
        // registered under.
        if (wxModel.getDestType() == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.transaction = "0";
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = "1";
        }
        // 微信需要的唯一ID
        WxCallbackRegistry.getInstance().register(new WxResponseListener(req.transaction) {
            @Override
            public void onResult(boolean wechatInstalled, String failMsg, int resultCode) {
                // The first flag alone decides success. On failure, resultCode -2 maps to cancel
                // code 2, and anything else maps to code 6 with the SDK's message or a default
                // text.
                if (wechatInstalled) {
                    shareSuccess();
                } else {
                    ShareFailMsg shareFailMsg = null;
                    if (resultCode == -2) { // 用户取消
                        shareFailMsg = new ShareFailMsg(2,  "分享取消");
                    } else {
                        shareFailMsg = new ShareFailMsg(6,
                                failMsg == null ? "分享失败，请稍后尝试！" : failMsg);
                    }
                    shareFail(shareFailMsg);
                }
            }
        });
        // A false return means the request was not sent, so code 6 is reported immediately.
        if (!iwxapi.sendReq(req)) {
            shareFail(new ShareFailMsg(6, "分享失败，请稍后尝试！"));
        }
    }
}
