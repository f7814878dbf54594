/*
 * Runs a hot update for one named bundle and reports progress and a final result code. It gets the
 * bundle's config, from the manager's cache when preload is enabled or else from a network
 * request, and skips the download when the stored version still matches. Otherwise it takes the
 * zip from a cached file or sends a download broadcast; the download's state is then fed back
 * through downloadPreload. The zip's md5 is checked, it is unzipped into a shared directory, and
 * the result is copied into the bundle's cache directory before the new version is recorded. Start
 * it with doUpdate; the flags it resets and mBundleDetailInfo are shared between the caller's
 * thread, the executor and the handler thread.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmccmanager.XMCCLoadingInterface;
import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface;
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;
import com.ximalaya.ting.android.xmccmanager.bean.DownloadProgress;
import com.ximalaya.ting.android.xmccmanager.bean.XMCheckUpdateResponse;
import com.ximalaya.ting.android.xmccmanager.listener.CcocosKeyStepListener;
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil;
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils;
import com.ximalaya.ting.android.xmccmanager.utils.XMHelperUtils;
import com.ximalaya.ting.android.xmccmanager.utils.XMZipUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.vallefen.javascript.XMCCConstant;

/**
 * 热更新流程：检查配置、下载、md5校验、解压、复制到缓存目录
 */
public class XMCCHotUpdate {
    public static final String TAG = "XMCCHotUpdate";
    /**
     * Reported only when the flow ends with no work left or after a successful copy, so progress
     * from this class never goes above 0.7.
     */
    public static final float MAGIC_PROGRESS_TOTAL = 0.7F;
    private static final float MAGIC_REQUEST_PROGRESS = 0.1F;
    /**
     * Download progress is mapped onto the band from 0.1 to 0.5: a download fraction of 0.5 gives
     * 0.1 + 0.5 * 0.4 = 0.3 on the bar.
     */
    private static final float MAGIC_DOWNLOAD_PROGRESS = 0.4F;
    private static final float MAGIC_UNZIP_PROGRESS = 0.6F;

    /**
     * 更新错误状态码：没有错误
     */
    public static final int ERROR_CODE_NO_ERROR = 0;
    /**
     * 更新错误状态码：检查更新失败
     */
    public static final int ERROR_CODE_CHECKUPDATE = 1;
    /**
     * 更新错误状态码：下载失败
     */
    public static final int ERROR_CODE_DOWNLOAD = 2;
    /**
     * 更新错误状态码：zip文件md5校验失败
     */
    public static final int ERROR_CODE_CHECK_MD5_FAIL = 3;
    /**
     * 更新错误状态码：解压失败
     */
    public static final int ERROR_CODE_UNZIP = 4;

    /**
     * 更新错误状态码：复制失败
     */
    public static final int ERROR_CODE_COPY = 5;

    /**
     * 更新错误状态码：执行JS文件失败
     */
    public static final int ERROR_CODE_JS = 6;
    /**
     * 更新错误状态码：未知错误
     */
    public static final int ERROR_CODE_UNKNOWN = 99;
    /**
     * Two worker threads run config parsing after a network reply and the md5, unzip and copy
     * steps, so none of them runs on the handler thread.
     */
    public ExecutorService BACKGROUND_EXECUTOR = Executors.newFixedThreadPool(2);
    public BundleDetailInfo mBundleDetailInfo;
    /**
     * Set on the first "finished" download event and cleared on md5 failure, so a repeated
     * finished event does not unzip the same file twice.
     */
    public boolean downloadSuccess;
    public HotUpdateListener mListener;
    public XMCCLoadingInterface mLoadingInterface;
    public CcocosKeyStepListener ccocosKeyStepListener;
    private Context mContext;
    private int env;
    private Handler mHandler;
    private String mPackageName;
    private String bundleName;
    private String mDeviceId;
    private String mNewestVersion;
    private boolean preloadEnable;
    private boolean usePreloadDownload;
    private DownloadProgress downloadProgress;

    /**
     * 构造函数
     *
     * @param context             安卓上下文对象
     * @param loadingInterface    加载回调
     * @param ccocosKeyStepListener 流程各个步骤回调
     * @param listener            HotUpdateListener
     */
    public XMCCHotUpdate(Context context, String bundleName, XMCCLoadingInterface loadingInterface, CcocosKeyStepListener ccocosKeyStepListener, HotUpdateListener listener) {
        this.mContext = context;
        this.bundleName = bundleName;
        this.mLoadingInterface = loadingInterface;
        this.mListener = listener;
        this.env = 0;
        this.mNewestVersion = null;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one; every progress and result callback runs
        // on that thread.
        this.mHandler = new Handler();
        // Preload is read once here, so a later change in the manager does not affect an instance
        // that already exists.
        this.preloadEnable = XMCCManager.getInstance().preLoadEnable();
        this.ccocosKeyStepListener = ccocosKeyStepListener;
    }

    /**
     * 设置环境
     *
     * @param env 环境
     */
    public void setEnv(int env) {
        this.env = env;
    }

    /**
     * 设置bundle名称
     *
     * @param bundleName
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * 设置更新监听器
     *
     * @param listener HotUpdateListener
     */
    public void setListener(HotUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置包名称
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * 设置设备Id
     *
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * 检查更新的入口方法
     */
    private void checkUpdate() {
        String cacheConfig = XMCCManager.getInstance().getHotUpdateConfig();
        LogUtil.d(TAG, "checkUpdate preload_enable:" + this.preloadEnable + " config:" + cacheConfig);
        // The cached config is used only when preload is on, it is non-empty and it contains an
        // entry for this bundle; in every other case the config is requested over the network.
        if (preloadEnable && !TextUtils.isEmpty(cacheConfig)) {
            LogUtil.d(TAG, "preload，config生效");
            this.mBundleDetailInfo = getDetailInfoFromJson(cacheConfig);
            if (this.mBundleDetailInfo != null) {
                updateProgress(MAGIC_REQUEST_PROGRESS);
                doWithResponse(this.mBundleDetailInfo);
                return;
            }
        }
        fetchConfig();
    }

    private void fetchConfig() {

        String url = XMCCManager.getInstance().getCheckUpdateUrl();
        Map<String, Object> params = XMCCManager.getInstance().getCheckUpdateParams();
        XMCCManager.getInstance().requestHotUpdateConfig(url, params, new XMCCNetworkInterface.RequestListener() {
            @Override
            public void onRequestFinish(final boolean success, final String response, final String message) {
                // The reply is handled on the executor, so parsing and the synchronous steps that
                // follow from doWithResponse stay off the thread that delivered the reply.
                BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (success && !TextUtils.isEmpty(response)) {
                            mBundleDetailInfo = getDetailInfoFromJson(response);
                            if (mBundleDetailInfo != null) {
                                updateProgress(MAGIC_REQUEST_PROGRESS);
                                doWithResponse(mBundleDetailInfo);
                            } else {
                                updateHotUpdateState(ERROR_CODE_CHECKUPDATE, "请求配置失败config数据异常");
                            }
                        } else {
                            writeLog("check update fail, " + message);
                            updateHotUpdateState(ERROR_CODE_CHECKUPDATE, "请求配置失败" + message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理服务器回调数据
     *
     * @param detailInfo 配置信息
     */
    public void doWithResponse(final BundleDetailInfo detailInfo) {
        // A config without a download URL counts as a check-update failure, and nothing is
        // downloaded.
        if (detailInfo == null || TextUtils.isEmpty(detailInfo.getUrl())) {
            writeLog("fileUrl empty, cocos bundle not found");
            updateHotUpdateState(ERROR_CODE_CHECKUPDATE, "配置解析失败");
            return;
        }
        // When no update is needed, the bar jumps straight to 0.7 and success is reported, with no
        // download or file work.
        if (!shouldUpdate(detailInfo.getVersion())) {
            updateProgress(MAGIC_PROGRESS_TOTAL);
            updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
            return;
        }
        mNewestVersion = detailInfo.getVersion();
        downloadFile(detailInfo);
    }

    private void downloadFile(BundleDetailInfo detailInfo) {

        // The cached zip path is keyed by bundle name and the new version, so a zip left over from
        // another version is never picked up here.
        String cacheZipFile = XMCCManager.getInstance().getZipCacheFilePath(bundleName, mNewestVersion);
        boolean isCacheZipValid = false;
        if (!TextUtils.isEmpty(cacheZipFile)) {
            isCacheZipValid = XMFileUtils.INSTANCE.isFileExist(cacheZipFile);
        }


        LogUtil.d(TAG, "downloadFile preload_enable:" + this.preloadEnable + " " + bundleName + " " + mNewestVersion +
                " exist:" + isCacheZipValid + " zipPath:" + cacheZipFile);

        if (preloadEnable && isCacheZipValid) {
            LogUtil.d(TAG, "preload，zip生效");
            updateProgress(0.5f);
            doWithZipFileAsync(cacheZipFile);
        } else {
            DownloadProgress progress = XMCCManager.getInstance().getDownloadProgressConfig(bundleName, mNewestVersion);
            // When a preload download for this version is already running and has reported an
            // event, no new broadcast is sent; the flow waits for its next events instead.
            // Otherwise a broadcast asks for the download, with the config as its "data" extra. In
            // both branches usePreloadDownload becomes true, which lets downloadPreload act on
            // events.
            if (preloadEnable && (progress != null && progress.getState() == 1) && downloadProgress != null) {
                LogUtil.d(TAG, "preload，download进度生效");
                usePreloadDownload = true;
            } else {
                Intent intent = new Intent(XMCCManager.getInstance().getPackageName() + XMCCConstant.ACTION_COCOS_DOWNLOAD);
                intent.putExtra("data", detailInfo);
                this.mContext.sendBroadcast(intent);
                usePreloadDownload = true;
            }
        }


    }

    private void doWithZipFileAsync(final String filePath) {
        LogUtil.d(TAG, "doWithZipFileAsync start--");
        BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "doWithZipFileAsync 开始校验资源完整性");
                File file = new File(filePath);
                // The md5 is computed by the step listener and compared with the config's md5; an
                // empty result counts as a mismatch.
                String maybeMd5 = ccocosKeyStepListener.fileMd5(file);
                ccocosKeyStepListener.md5CheckStart();
                if (!TextUtils.isEmpty(maybeMd5) && maybeMd5.equals(mBundleDetailInfo.getMd5())) {
                    ccocosKeyStepListener.md5CheckOk();
                    LogUtil.d(TAG, "doWithZipFileAsync 资源md5校验成功");
                    doWithZipFile(filePath);
                } else {
                    XMFileUtils instance = XMFileUtils.INSTANCE;
                    long fileLength = instance.fileLength(file);
                    String message = "md5校验不通过" +
                            mBundleDetailInfo.getUrl() +
                            " size:" + fileLength +
                            " origin_md5:" + mBundleDetailInfo.getMd5() +
                            " file_md5:" + maybeMd5;
                    LogUtil.d(TAG, "doWithZipFileAsync:" + message);
                    updateHotUpdateState(ERROR_CODE_CHECK_MD5_FAIL, message);
                    // On a mismatch the zip and the cached config are both removed, so the next
                    // run fetches the config and the file again. downloadSuccess is cleared so
                    // that a later finished event is processed again.
                    instance.deleteFileOrDir(filePath);
                    XMCCManager.getInstance().removeConfigCache();
                    downloadSuccess = false;

                    ccocosKeyStepListener.md5CheckFail(message);

                }
            }
        });
    }

    public void doWithZipFile(String zipFileName) {
        LogUtil.d(TAG, "doWithZipFile preload_enable:" + this.preloadEnable);
        String unzipPath = XMCCManager.getInstance().getCocosUnzipDir();
        // The unzip directory is emptied first, so files from an earlier extraction do not mix
        // with this one.
        XMFileUtils.INSTANCE.deleteFileOrDir(unzipPath);
        try {
            ccocosKeyStepListener.unzipStart();
            XMZipUtils.INSTANCE.unZip(zipFileName, unzipPath);
            updateProgress(MAGIC_UNZIP_PROGRESS);
            ccocosKeyStepListener.unzipOK();
        } catch (Exception e) {
            String message = "解压失败" + e.getMessage();
            updateHotUpdateState(ERROR_CODE_UNZIP, message);
            // On an unzip failure the cached zip is cleared and the flow stops, so no copy happens
            // and no version is recorded.
            XMCCManager.getInstance().clearZip();
            ccocosKeyStepListener.unzipFail(message);
            return;
        }
        // The zip is deleted only after a successful unzip; on failure it has already been handled
        // by clearZip.
        XMFileUtils.INSTANCE.deleteFileOrDir(zipFileName);
        copyUnzipDir(unzipPath);
    }

    private void copyUnzipDir(String unzipPath) {
        String targetPath = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
        // The target directory is emptied before the copy and deleted again if the copy fails, so
        // a failed copy leaves no partial bundle behind.
        XMFileUtils.INSTANCE.deleteFileOrDir(targetPath);
        ccocosKeyStepListener.copyStart();
        try {
            XMFileUtils.INSTANCE.copyDir(unzipPath, targetPath);
            ccocosKeyStepListener.copyOK();
        } catch (Exception e) {
            String message = "复制文件失败" + e.getMessage();
            XMFileUtils.INSTANCE.deleteFileOrDir(targetPath);
            updateHotUpdateState(ERROR_CODE_COPY, message);
            ccocosKeyStepListener.copyFail(message);
            return;
        }
        XMFileUtils.INSTANCE.deleteFileOrDir(unzipPath);
        // The version is stored only after the copy succeeds, so after any failure the stored
        // version stays as it was and shouldUpdate asks for the update again.
        XMCCManager.getInstance().setHotUpdateVersion(bundleName, mNewestVersion);
        updateProgress(MAGIC_PROGRESS_TOTAL);
        updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
    }

    /**
     * 在download进度更新时调用
     *
     * @param message 下载进度
     */
    public void downloadPreload(DownloadProgress message) {
        LogUtil.d(TAG, "downloadPreload，广播生效:" + message);
        // The event is stored even when it is ignored, so downloadFile can tell that a preload
        // download has already reported.
        this.downloadProgress = message;
        // Events that arrive before downloadFile has set this flag during the current doUpdate
        // only update the stored event.
        if (!usePreloadDownload) {
            return;
        }
        if (message == null) {
            return;
        }
        // State 1 means in progress, 2 means finished with the message holding the zip path, and 3
        // means failed; any other state is ignored.
        switch (message.getState()) {
            case 1:
                updateProgress(MAGIC_REQUEST_PROGRESS + message.getProgress() * MAGIC_DOWNLOAD_PROGRESS);
                break;
            case 2:
                if (downloadSuccess) {
                    return;
                }
                downloadSuccess = true;
                ccocosKeyStepListener.downloadOk();
                updateProgress(0.5f);
                doWithZipFileAsync(message.getMessage());
                break;
            case 3:
                updateHotUpdateState(ERROR_CODE_DOWNLOAD, "下载文件失败" + message.getMessage());
                ccocosKeyStepListener.downloadFail(
                        "下载文件失败" + message.getMessage());
                break;
        }
    }

    /**
     * 取消更新任务
     */
    public void cancel() {
        LogUtil.d(TAG, "HotUpdate Cancel");
        // Callbacks posted later skip the null UI and listener, but work already submitted to the
        // executor keeps running.
        this.mLoadingInterface = null;
        this.mListener = null;
    }

    /**
     * 更新错误显示
     *
     * @param code 错误代码
     */
    public void doShowTips(int code) {
        // No tip is shown after cancel or on success. None is shown either when the bundle's
        // existing cache is still valid, even if the update failed.
        if (this.mLoadingInterface == null) {
            return;
        } else if (code == ERROR_CODE_NO_ERROR) {
            return;
        }
        try {
            if (isResourceValid()) {
                return;
            }
            String tips = "资源包加载失败，请点击左上角，退出后再试一次吧～";
            // ERROR_CODE_COPY, ERROR_CODE_JS and unknown codes keep the generic tip.
            switch (code) {
                case ERROR_CODE_CHECK_MD5_FAIL:
                    tips = "资源包完整性校验失败，请点击左上角，退出后再试一次吧～～";
                    break;
                case ERROR_CODE_CHECKUPDATE:
                    tips = "检查更新失败，请点击左上角，退出后再试一次吧～";
                    break;
                case ERROR_CODE_DOWNLOAD:
                    tips = "资源包下载失败，请点击左上角，退出后再试一次吧～";
                    break;
                case ERROR_CODE_UNZIP:
                    tips = "资源包解压失败，请点击左上角，退出后再试一次吧～～";
                    break;
                default:
                    break;
            }
            this.mLoadingInterface.setTips(tips);
        } catch (Exception e) {
            writeLog("showTips fail: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 更新Progress UI
     *
     * @param progress 进度信息
     */
    public void updateProgress(final float progress) {
        // This may be called from executor threads; the UI call itself always runs on the handler
        // thread, and is dropped if the UI was cleared by cancel.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingInterface != null) {
                    mLoadingInterface.setProgress(progress);
                }
            }
        });

    }

    public void updateHotUpdateState(final int code, final String mes) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tip is set before finish is called, and neither happens once cancel has
                // cleared the listener.
                if (mListener != null) {
                    doShowTips(code);
                    mListener.finish(code, mes);
                }
            }
        });
    }


    /**
     * The flags are reset before the check so that events and results from an earlier run do not
     * carry over. hotUpdateStart fires only after checkUpdate returns; on the cached-config path,
     * download or md5 work may already have begun by then.
     */
    public void doUpdate() {
        resetLoadingUI();
        usePreloadDownload = false;
        this.downloadSuccess = false;
        checkUpdate();
        this.ccocosKeyStepListener.hotUpdateStart();
    }

    /**
     * Returns true when the cache is invalid or no version is stored, false when the remote
     * version is null, and otherwise compares the strings exactly. For example, stored "1.2" and
     * remote "1.2.0" differ, so an update runs.
     */
    private boolean shouldUpdate(String remoteVersion) {
        if (!isResourceValid()) {
            return true;
        }
        String version = XMCCManager.getInstance().getHotUpdateVersion(bundleName);
        if (version == null) {
            return true;
        } else if (remoteVersion == null) {
            return false;
        }
        return !version.equals(remoteVersion);
    }

    /**
     * 重置Loading界面的UI
     */
    public void resetLoadingUI() {
        // Progress goes back to 0 and the tip is cleared, both posted in order on the handler
        // thread.
        updateProgress(0f);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingInterface != null) {
                    mLoadingInterface.setTips("");
                }
            }
        });
    }

    private boolean isResourceValid() {
        return XMCCManager.getInstance().cocosCacheResourceValid(this.bundleName);
    }

    /**
     * 写日志
     *
     * @param message 信息内容
     */
    public void writeLog(String message) {
        XMHelperUtils.writeLog(TAG, message);
    }

    public BundleDetailInfo getDetailInfoFromJson(String json) {
        XMCheckUpdateResponse config = XMCCManager.getInstance().getXMCheckUpdateResponse(json);
        // A response that does not parse, or that has no entry for bundleName, gives null, and
        // callers treat null as a check-update failure.
        return config != null ? config.findBundleDetailInfo(bundleName) : null;
    }

    public interface HotUpdateListener {
        /**
         * The code is one of the ERROR_CODE_* values; extra is empty on success and holds a
         * failure message otherwise.
         */
        void finish(int code, String extra);
    }


}
