/*
 * Copies view ids from this package's generated R class into fields of the same names, so screens
 * can refer to them through this class. Each field reads the matching R.id field and does nothing
 * else.
 */
package com.ximalaya.ting.kid.cocos;

/** View ids of the course engine's own screens (camera, projection, progress and lock dialogs). */
public final class IdRes2 {
    public static final int albumTv = R.id.albumTv;
    public static final int backIv = R.id.backIv;
    /**
     * btn_close, closeIv, img_progress, loading_background, txt_progress and txt_tips also appear
     * in ViewIds. Both classes read the same R.id field for each of them, so either class gives
     * the same value.
     */
    public static final int btn_close = R.id.btn_close;
    public static final int cameraLayout = R.id.cameraLayout;
    public static final int cameraPreview = R.id.cameraPreview;
    public static final int cancelLayout = R.id.cancelLayout;
    public static final int changeTv = R.id.changeTv;
    public static final int closeDialog = R.id.closeDialog;
    public static final int closeIv = R.id.closeIv;
    public static final int confirmBtn = R.id.confirmBtn;
    public static final int confirmLayout = R.id.confirmLayout;
    public static final int connectHintTv = R.id.connectHintTv;
    /**
     * Read from this package's R.id like the other fields. It is a different field from
     * android.R.id.content.
     */
    public static final int content = R.id.content;
    public static final int cropLayout = R.id.cropLayout;
    public static final int cropView = R.id.cropView;
    public static final int deviceNameTv = R.id.deviceNameTv;
    public static final int dotLoadingTv = R.id.dotLoadingTv;
    public static final int img_progress = R.id.img_progress;
    public static final int loading_background = R.id.loading_background;
    public static final int lottieLoading = R.id.lottieLoading;
    public static final int numTv = R.id.numTv;
    public static final int pictureIv = R.id.pictureIv;
    public static final int projectionDeviceRv = R.id.projectionDeviceRv;
    public static final int projectionHelperTv = R.id.projectionHelperTv;
    public static final int projectionLogoIv = R.id.projectionLogoIv;
    public static final int quit = R.id.quit;
    public static final int retry = R.id.retry;
    public static final int searchDeviceTv = R.id.searchDeviceTv;
    public static final int searchNoDeviceHintTv = R.id.searchNoDeviceHintTv;
    public static final int searchNoDeviceTv = R.id.searchNoDeviceTv;
    public static final int takePictureTv = R.id.takePictureTv;
    public static final int title = R.id.title;
    public static final int txt_progress = R.id.txt_progress;
    public static final int txt_tips = R.id.txt_tips;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private IdRes2() {
    }
}
