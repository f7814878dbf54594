/*
 * Turns a ShareRequest into a ShareModel and hands it to a ShareHelper. The request's runtime
 * class picks the share type and the model builder, and its destination picks the platform string.
 * The helper's result callback is relayed to a ShareListener. The constructor wires that callback,
 * and each share() call then builds a new model.
 */
package com.ximalaya.qiqi.android.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.shareservice.ShareModel;
import com.ximalaya.ting.android.shareservice.ShareModelFactory;
import com.ximalaya.ting.android.shareservice.base.IShareResultCallBack;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

public class ShareRequestHandler {
    /**
     * Type codes returned by getShareType. The mini-program type uses the literal 4 in both
     * share() and getShareType.
     */
    private static final int URL = 0;
    private static final int PICTURE = 1;
    private static final int WEB = 3;

    public final ShareHelper shareHelper;
    public final ShareRequest request;
    public final ShareListener listener;

    public interface ShareListener {

        /**
         * Success of share request.
         * */
        void onSuccess();

        /**
         * Failure of share request.
         * @param error error code from {@link ShareFailMsg#getErrorCode}, or 0 if there is no failure message
         * @param message optional error message
         * */
        void onFailure(int error, String message);
    }

    public ShareRequestHandler(
            @NonNull ShareRequest request,
            @NonNull Activity activity,
            @NonNull ShareListener listener) {
        this.request = request;
        this.listener = listener;

        // There is one helper per handler. Each share() passes a new model object, so the helper
        // clears its saved image path on every call.
        shareHelper = new ShareHelper(activity);
        shareHelper.setCallback(new IShareResultCallBack() {
            @Override
            public void onShareFail(ShareFailMsg shareFailMsg) {
                // A null failure message is reported as error 0 with a null message, as the
                // ShareListener contract states.
                listener.onFailure(
                        shareFailMsg == null ? 0 : shareFailMsg.getErrorCode(),
                        shareFailMsg == null ? null : shareFailMsg.getErrorMsg()
                );
            }

            @Override
            public void onShareSuccess() {
                listener.onSuccess();
            }
        });
    }

    public void share() {
        final ShareModel model;

        final String platform = getPlatformName(request);
        final int shareType = getShareType(request);

        // Each cast below matches the class that getShareType tested on this same request, so the
        // cast cannot fail.
        switch (shareType) {
            case URL: {
                final WebpageShareRequest webRequest = (WebpageShareRequest) request;

                model = ShareModelFactory.webpage()
                        .title(webRequest.title)
                        .description(webRequest.description)
                        .url(webRequest.url)
                        .imageUrl(webRequest.imageUrl)
                        .thumbData(webRequest.thumbData)
                        .build();
                break;
            }

            case PICTURE: {
                final ImageShareRequest imgRequest = (ImageShareRequest) request;

                model = ShareModelFactory.image()
                        .imageData(imgRequest.imageData)
                        .build();
                break;
            }

            case WEB: {
                final WebShareRequest webRequest = (WebShareRequest) request;
                // The request's data field becomes the model's url, and its icon becomes the
                // thumbnail bytes.
                model = ShareModelFactory.web()
                        .description(webRequest.desc)
                        .title(webRequest.title)
                        .url(webRequest.data)
                        .thumbData(webRequest.icon)
                        .build();
                break;
            }

            // Mini program request; the thumbnail and the big picture go as bytes.
            case 4: {
                final MiniProgramShareRequest miniProgramRequest = (MiniProgramShareRequest) request;
                model = ShareModelFactory.miniProgram()
                        .title(miniProgramRequest.title)
                        .description(miniProgramRequest.description)
                        .webpageUrl(miniProgramRequest.webpageUrl)
                        .userName(miniProgramRequest.userName)
                        .path(miniProgramRequest.path)
                        .thumbData(miniProgramRequest.thumbData)
                        .bigThumbData(miniProgramRequest.bigThumbData)
                        .build();
                break;
            }

            default:
                throw new UnsupportedOperationException("unsupported the shareType: " + getShareType(request));
        }

        // The helper decides from the platform and content type whether downloads are needed
        // before sharing.
        shareHelper.share(model, platform);
    }

    /**
     * Classes are tested in order and the first match wins. Any other request class throws
     * UnsupportedOperationException.
     */
    public final int getShareType(ShareRequest request) {
        if (request instanceof WebShareRequest) return WEB;

        if (request instanceof WebpageShareRequest) return URL;

        if (request instanceof ImageShareRequest) return PICTURE;

        if (request instanceof MiniProgramShareRequest) return 4;

        throw new UnsupportedOperationException();
    }

    /**
     * Produces the platform strings that ShareHelper switches on. A null destination throws
     * NullPointerException at the switch.
     */
    public final String getPlatformName(ShareRequest request) {
        switch (request.destination) {
            case WECHAT:
                return "weixin";
            case MOMENT:
                return "weixinGroup";
            case QQ:
                return "qq";
            case QZONE:
                return "qzone";
            default:
                throw new UnsupportedOperationException();
        }
    }
}
