/*
 * Drives a share through the share service. share() records the model and then takes one of two
 * routes. For "download" it saves the share bitmap. Otherwise it works out which thumbnails and
 * which share image are missing, fetches them in parallel with RxJava, then builds a
 * platform-specific ShareModel and passes it to the service. The current model, the saved image
 * path and the caller's callback are instance fields that later steps read back, not arguments.
 * Service results come through internalCallback, which logs them and forwards them to the callback
 * set by setCallback.
 */
package com.ximalaya.qiqi.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.tool.DisplayMode;
import com.ximalaya.ting.android.shareservice.ShareModel;
import com.ximalaya.ting.android.shareservice.ShareMarker;
import com.ximalaya.ting.android.shareservice.ShareService;
import com.ximalaya.ting.android.shareservice.base.IShareResultCallBack;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;

public class ShareHelper {

    /**
     * Log tag. mapThumb, mapBigThumb and mapImagePath also return it as their mapped value, and
     * collectResults passes those values through unread.
     */
    public static final String TAG = "w";
    public final ShareService shareService;
    /**
     * The model of the share in progress. share() replaces it, and the fill methods read it and
     * change it.
     */
    public ShareModel shareModel;
    /**
     * Path of the share image saved for the current model, or null until that save completes.
     */
    public String imagePath;
    public IShareResultCallBack shareCallback;
    /**
     * A log-and-forward adapter handed to the share service. Because it reads shareCallback on
     * each call, the caller's callback may be null or replaced later.
     */
    public IShareResultCallBack internalCallback = new IShareResultCallBack() {
        @Override
        public void onShareFail(ShareFailMsg shareFailMsg) {
            if (shareCallback != null) {
                shareCallback.onShareFail(shareFailMsg);
            }
            UtilLog.INSTANCE.d(TAG, "分享失败");
        }

        @Override
        public void onShareSuccess() {
            if (shareCallback != null) {
                shareCallback.onShareSuccess();
            }
            UtilLog.INSTANCE.d(TAG, "分享成功");
        }
    };
    public final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        // The service is created and initialized with the activity once per helper.
        shareService = new ShareService();
        shareService.init(activity);

    }

    private ShareMarker hideLoading() {
        return null;
    }

    public final void showError(String msg) {
    }

    public void setCallback(IShareResultCallBack callback) {
        shareCallback = callback;
    }

    /**
     * This is an identity comparison. Passing the same model object again keeps the saved image
     * path, so the image is not saved a second time. A distinct model, even an equal one, clears
     * the path and forces a new save.
     */
    public void share(ShareModel model, String platform) {
        if (model != shareModel) {
            imagePath = null;
        }
        shareModel = model;
        // "download" only saves the model's share bitmap through saveAndPrepare and never reaches
        // a platform.
        if ("download".equals(platform)) {
            saveAndPrepare(model.getShareBitmapModel());
            return;
        }
        if (isDirectShare(platform)) {
            retryShare(platform);
        } else {
            shareInternal(platform);
        }
    }

    /**
     * A share is direct when the platform is "qq" or "qzone", or when the current model's content
     * type is 1 (image).
     */
    public final boolean isDirectShare(String platform) {
        boolean isQShare = "qq".equals(platform) || "qzone".equals(platform);
        boolean isImageContent = shareModel != null && shareModel.getShareContentType() == 1;

        return isImageContent || isQShare;

    }

    public final void retryShare(String platform) {
        shareInternal(platform);
    }

    /**
     * A null model means there is nothing to share, so the call returns without any callback.
     */
    public final void shareInternal(String platform) {
        if (shareModel == null) {
            return;
        }
        // Zero flags means every piece is already in place and the platform share starts at once.
        // Otherwise the missing pieces are fetched first.
        int flags = computeDownloadFlags();
        if (flags == 0) {
            shareToPlatform(platform);
        } else {
            shareWithDownloads(platform, flags);
        }
    }

    /**
     * Returns a bit set of pending work: 1 for the thumbnail, 2 for the big thumbnail, 4 for the
     * share image. For example, a model with a thumbnail source but no thumbnail bytes, and with a
     * share bitmap not yet saved, gives 1 | 4 = 5.
     */
    public final int computeDownloadFlags() {
        int flags = 0;

        // A thumbnail is fetched only when a source exists and its bytes are still missing.
        if (shareModel.getThumbDataModel() != null && shareModel.getThumbData() == null) {
            flags |= DOWNLOAD_THUMB;
        }

        if (shareModel.getBigThumbDataModel() != null && shareModel.getBigThumbData() == null) {
            flags |= DOWNLOAD_BIG_THUMB;
        }

        // imagePath is cleared only when a new model is set, so the image is saved once per
        // model.
        if ((shareModel.getShareBitmapModel() != null || shareModel.getShareBitmap() != null) && imagePath == null) {
            flags |= DOWNLOAD_SHARE_IMAGE;
        }
        return flags;
    }

    public final void shareWithDownloads(final String platform, int flags) {
        // One Single is built per set flag. Each stores its result on the model or on the helper
        // in doOnSuccess, on the loader's thread, then switches to the main thread and maps to a
        // placeholder string.
        final List<Single<?>> downloadings = new ArrayList<>();
        if ((flags & DOWNLOAD_THUMB) != 0) {
            downloadings.add(loadThumbnail(shareModel.getThumbDataModel(), DOWNLOAD_THUMB)
                    .doOnSuccess(ShareHelper.this::applyThumb)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(ShareHelper::mapThumb));
        }

        if ((flags & DOWNLOAD_BIG_THUMB) != 0) {
            downloadings.add(loadThumbnail(shareModel.getBigThumbDataModel(), DOWNLOAD_BIG_THUMB)
                    .doOnSuccess(ShareHelper.this::applyBigThumb)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(ShareHelper::mapBigThumb));
        }

        if ((flags & DOWNLOAD_SHARE_IMAGE) != 0) {
            downloadings.add(loadShareImage()
                    .doOnSuccess(ShareHelper.this::setImagePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(ShareHelper::mapImagePath));
        }

        if (!downloadings.isEmpty()) {
            // zip waits for every download, and the platform share runs only after all of them
            // succeed. The first error disposes the others and shows the error instead. Each
            // source ends on the main thread, so onSuccess and shareToPlatform run there.
            Single.zip(downloadings, ShareHelper::collectResults)
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(Object value) {
                            hideLoading();
                            shareToPlatform(platform);
                        }

                        @Override
                        public void onError(Throwable err) {
                            err.printStackTrace();
                            hideLoading();
                            showError("分享失败，请稍后尝试！");
                        }

                    });
        } else {
            UtilLog.INSTANCE.d(TAG, "resultSingle is null");
            showError("分享失败，请稍后尝试！");
        }
    }

    /**
     * The zip combiner returns the array of placeholder values unchanged.
     */
    private static Object[] collectResults(Object[] objects) {
        return objects;
    }

    private static String mapImagePath(String s) {
        return TAG;
    }


    private void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private static String mapBigThumb(byte[] data) {
        return TAG;
    }

    private void applyBigThumb(byte[] data) {
        shareModel.setBigThumbData(data);
    }

    private static String mapThumb(byte[] data) {
        return TAG;
    }

    private void applyThumb(byte[] data) {
        shareModel.setThumbData(data);
    }

    public final Single<String> loadShareImage() {
        // Runs prepareShareImage on the io scheduler. The emitter is completed later, from the
        // saver's callbacks, not when prepareShareImage returns.
        return Single.<String>create(this::prepareShareImage).subscribeOn(Schedulers.io());
    }

    private void prepareShareImage(SingleEmitter<String> emitter) throws Exception {
        try {
            // When the model holds only raw bytes, they are decoded and stored back through
            // setShareBitmap before saving. Bytes that fail to decode end the Single with an
            // error.
            if (shareModel.getShareBitmapModel() == null && shareModel.getShareBitmap() != null) {
                byte[] bs = shareModel.getShareBitmap();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                if (bitmap == null) {
                    emitter.onError(new Throwable("decode byte array failed."));
                    return;
                }
                shareModel.setShareBitmap(bitmap);
            }
            final Context applicationContext = activity.getApplicationContext();
            // The saver reports through two lambdas. A path completes the Single, and setImagePath
            // then caches it. Any error text is replaced by a fixed message. Both return null
            // because their function type requires a return value.
            MediaImageSaver.INSTANCE.saveBitmapToGallery(
                    applicationContext,
                    shareModel.getShareBitmapModel(),
                    (String path) -> {
                        emitter.onSuccess(path);
                        return null;
                    },
                    (String error) -> {
                        emitter.onError(new Throwable("write share image failed."));
                        return null;
                    }
            );
        } catch (final Exception e) {
            // Exceptions raised while preparing, such as from a null model or bitmap, become
            // errors of the Single and reach the zip's onError.
            emitter.onError(e);
        }
    }

    public final Single<byte[]> loadThumbnail(Object thumbModel, int type) {
        return null;
    }

    /**
     * Saving for the "download" platform. The observer only hides loading, and no share callback
     * is invoked.
     */
    public final void saveAndPrepare(Bitmap sharedBitmap) {
        saveBitmap(sharedBitmap);
    }


    public final void saveBitmap(Bitmap bitmap) {
        ImageSave.Companion.saveImage(
                bitmap,
                new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                }
        );
    }

    /**
     * 分享，分享内容可能需要根据分享平台调整
     *
     * @param platform 平台
     */
    public final void shareToPlatform(String platform) {
        // The content type is kept because fixShareContentType may change 4 to 3 for the fill
        // methods. It is restored at the end, also after an exception inside the try, so the model
        // keeps its original type for later shares.
        int shareContentType = shareModel.getShareContentType();
        fixShareContentType(platform);

        try {
            ShareModel model;
            // "weixinGroup" builds the moment model, "qq" and "qzone" the QQ model (chat or Qzone)
            // and "tSina" an empty WBShareModel. Every other platform gets the friend model.
            switch (platform) {
                case "qq":
                case "qzone":
                    // Destination type 0 is for "qq" and 1 for "qzone", and fillQQModel branches
                    // on this value.
                    ShareModel.QQShareModel qqShareModel = new ShareModel.QQShareModel("qq".equals(platform) ? 0 : 1);
                    model = qqShareModel;
                    fillQQModel(qqShareModel);
                    break;
                case "weixinGroup":
                    // The first argument is 1 here and 0 in the default branch. The content type
                    // is read after fixShareContentType, so a type 4 arrives here as 3.
                    ShareModel.WXShareModel wxCircleShareModel = new ShareModel.WXShareModel(1, shareModel.getShareContentType());
                    model = wxCircleShareModel;
                    fillWeChatModel(wxCircleShareModel);
                    break;
                case "tSina":
                    // This model gets no fields filled before it is handed to the service.
                    model = new ShareModel.WBShareModel();
                    break;
                default:
                    ShareModel.WXShareModel wxShareModel = new ShareModel.WXShareModel(0, shareModel.getShareContentType());
                    model = wxShareModel;
                    fillMiniProgramModel(wxShareModel);
                    break;
            }

            // The service reports back through internalCallback. An exception thrown during this
            // call lands in the catch below instead.
            shareService.share(platform, activity, model, internalCallback);
        } catch (Exception e) {
            e.printStackTrace();
            showError("分享失败，请稍后尝试！");
        }

        shareModel.setShareContentType(shareContentType);
    }

    /**
     * 分享到微信好友，小程序需要附带小程序所需数据
     *
     * @param wxMiniProgram 微信分享数据
     */
    public final void fillMiniProgramModel(ShareModel.WXShareModel wxMiniProgram) {
        // Type 4 survives only for "weixin". It uses the model's path as the share url and the big
        // thumbnail bytes. Every other type follows the image, audio and link rules below.
        if (shareModel.getShareContentType() == 4) {
            wxMiniProgram.setShareUrl(shareModel.getPath());
            wxMiniProgram.setMiniProgramUser(TextUtils.isEmpty(shareModel.getUserName()) ? "YOUR_MINI_PROGRAM_USER_NAME" : shareModel.getUserName());
            // The mini-program type is 0 or 2 depending on DisplayMode.isModeOne(). An empty user
            // name falls back to a fixed one.
            wxMiniProgram.setMiniProgramType(DisplayMode.isModeOne() ? 0 : 2);
            wxMiniProgram.setThumbData(shareModel.getBigThumbData());
        } else {
            if (shareModel.getShareContentType() == 1) {
                // A saved file path takes precedence. Without one, the model's raw share bytes are
                // decoded into a bitmap here.
                if (!TextUtils.isEmpty(imagePath)) {
                    wxMiniProgram.setImgPath(ShareUtils.normalizePath(imagePath));
                } else {
                    byte[] bs = shareModel.getShareBitmap();
                    wxMiniProgram.setImgBmp(BitmapFactory.decodeByteArray(bs, 0, bs.length));
                }
            } else if (shareModel.getShareContentType() == 0) {
                // Audio (type 0) also sets the audio url, plus a music url equal to the tracked
                // share url.
                wxMiniProgram.setAudioUrl(shareModel.getAudioUrl());
                wxMiniProgram.setMusicUrl(getShareUrlWithTracking(shareModel));
            }

            wxMiniProgram.setShareUrl(getShareUrlWithTracking(shareModel));
            wxMiniProgram.setThumbData(shareModel.getThumbData());
        }

        wxMiniProgram.setTitle(shareModel.getTitle());
        wxMiniProgram.setDescription(getDescription(shareModel));
        wxMiniProgram.setWebpageUrl(getShareUrlWithTracking(shareModel));
    }

    /**
     * 分享到微信朋友圈
     *
     * @param wxShare 微信分享数据
     */
    public final void fillWeChatModel(ShareModel.WXShareModel wxShare) {
        // Uses the same image, audio and link rules as the non-mini-program branch of
        // fillMiniProgramModel, and also copies the content type onto the outgoing model.
        if (shareModel.getShareContentType() == 1) {

            if (!TextUtils.isEmpty(imagePath)) {
                wxShare.setImgPath(ShareUtils.normalizePath(imagePath));
            } else {
                byte[] bs = shareModel.getShareBitmap();
                wxShare.setImgBmp(BitmapFactory.decodeByteArray(bs, 0, bs.length));
            }
        } else if (shareModel.getShareContentType() == 0) {
            wxShare.setAudioUrl(shareModel.getAudioUrl());
            wxShare.setMusicUrl(getShareUrlWithTracking(shareModel));
        }

        wxShare.setWebpageUrl(getShareUrlWithTracking(shareModel));
        wxShare.setShareContentType(shareModel.getShareContentType());
        wxShare.setDescription(getDescription(shareModel));
        wxShare.setShareUrl(getShareUrlWithTracking(shareModel));
        wxShare.setTitle(shareModel.getTitle());
        wxShare.setThumbData(shareModel.getThumbData());
    }

    /**
     * 分享到 QQ 好友或 QQ 空间：参数放进 QQ 分享的 bundle（键名与 QQ 互联 SDK 相同）
     *
     * @param qqShare QQ 分享数据
     */
    public final void fillQQModel(ShareModel.QQShareModel qqShare) {
        Bundle bundle = new Bundle();
        // Only a String thumbnail source can serve as an image url. Any other kind gives null.
        String thumbUrl = shareModel.getThumbDataModel() instanceof String ? (String) shareModel.getThumbDataModel() : null;
        qqShare.setShareContentType(shareModel.getShareContentType());
        if (qqShare.getDestType() == 0 && shareModel.getShareContentType() == 1) {
            // A picture alone goes to a chat from its saved local file.
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imagePath);
        } else {
            // Chat: link (1) or audio (2); Qzone: picture and text (1), its pictures as a list.
            bundle.putInt("req_type", qqShare.getDestType() == 0 && shareModel.getShareContentType() == 0 ? 2 : 1);
            bundle.putString("title", shareModel.getTitle());
            bundle.putString("summary", getDescription(shareModel));
            bundle.putString("targetUrl", getShareUrlWithTracking(shareModel));
            // The saved image path takes precedence over the thumbnail url.
            String image = !TextUtils.isEmpty(imagePath) ? imagePath : thumbUrl;
            // "qzone" takes a list of image urls, which is empty when there is none. "qq" takes a
            // single url, which may be null.
            if (qqShare.getDestType() != 0) {
                ArrayList<String> images = new ArrayList<>();
                if (image != null) {
                    images.add(image);
                }
                bundle.putStringArrayList("imageUrl", images);
            } else {
                bundle.putString("imageUrl", image);
                if (shareModel.getShareContentType() == 0) {
                    bundle.putString("audio_url", shareModel.getAudioUrl());
                }
            }
        }
        qqShare.setBundle(bundle);
    }

    /**
     * 修正分享数据类型
     *
     * @param platform 平台
     */
    public final void fixShareContentType(String platform) {
        // Only "weixin" keeps type 4. Every other platform, including "weixinGroup", "qq" and
        // "qzone", sees 3 until shareToPlatform restores the type.
        if (shareModel.getShareContentType() == 4) {
            if (!platform.equals("weixin")) {
                shareModel.setShareContentType(3);
            }
        }
    }

    public static String getDescription(ShareModel shareModel) {
        return shareModel.getDescription();
    }

    @Nullable
    public static String getShareUrlWithTracking(ShareModel shareModel) {
        if (shareModel == null) {
            return null;
        }
        if (!TextUtils.isEmpty(shareModel.getDataTrackingUrl())) {
            return shareModel.getDataTrackingUrl();
        }
        if (TextUtils.isEmpty(shareModel.getShareUrl())) {
            return null;
        }
        if (shareModel.getDataTracking() == null) {
            return shareModel.getShareUrl();
        }
        // Cache the tracking url on the model for later calls
        String trackingUrl = appendContentType(shareModel.getShareUrl(), shareModel.getDataTracking());
        shareModel.setDataTrackingUrl(trackingUrl);
        return trackingUrl;
    }

    @Nullable
    public static String appendContentType(String url, String contentType) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(contentType)) {
            return url;
        }
        // For example, "/p" with "x" gives "/p?contentType=x", and "/p?id=1" gives
        // "/p?id=1&contentType=x". The value is appended as given, without encoding.
        return url.contains("?") ? url + "&contentType=" + contentType : url + "?contentType=" + contentType;
    }

    /**
     * Bit values that computeDownloadFlags combines and shareWithDownloads tests.
     */
    private static final int DOWNLOAD_THUMB = 1;
    private static final int DOWNLOAD_BIG_THUMB = 1 << 1;
    private static final int DOWNLOAD_SHARE_IMAGE = 1 << 2;

}
