/*
 * Runs a hot update for one Cocos bundle. It first decides between the zip bundled in the app and
 * a remote config. It then gets the zip from an existing file, a broadcast download request or an
 * asset copy, checks its MD5, unzips it to a temp directory, copies it into the bundle's
 * hot-update directory under a publish lock, and records the version. doUpdate is the entry point.
 * Each step calls the next directly, often through a private two-thread executor, and checks the
 * cancel flag first. A finished download comes back in through downloadPreload. Results reach the
 * HotUpdateListener as ERROR_CODE_* values, and the CocosKeyStepListener hears about every step in
 * between.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal;
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface;
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean;
import com.ximalaya.ting.android.xmccmanager.bean.DownloadProgress;
import com.ximalaya.ting.android.xmccmanager.listener.CocosKeyStepListener;
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil;
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils;
import com.ximalaya.ting.android.xmccmanager.utils.XMZipUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.vallefen.javascript.AppActivity;

/**
 * One instance handles one bundle's update run. The fields mBundleDetailInfo, downloadProgress and
 * the retry counters are shared by every step of that run, and those steps can execute on
 * different executor threads.
 */
public class CocosHotUpdateHelper {
    private static final String TAG = "CocosHotUpdateHelper";
    /**
     * Step names passed as the first argument of cocosKeyStepListener.checkResources, so the
     * listener knows which stage is asking whether a directory holds usable resources.
     */
    public static final String CHECK_FILE_STEP_FETCH_CONFIG_FAILED = "fetchConfigFailed";
    public static final String CHECK_FILE_STEP_DOWNLOAD_FAILED = "downloadFailed";
    public static final String CHECK_FILE_STEP_MD5_FAILED = "md5Failed";
    public static final String CHECK_FILE_STEP_UNZIP_OK = "unzipOk";
    public static final String CHECK_FILE_STEP_COPY_OK = "copyOk";
    public static final String CHECK_FILE_STEP_NO_NEW_VERSION = "noNewVersion";

    /**
     * Status codes delivered through HotUpdateListener.callback. Zero means usable resources are
     * in place, which includes the fallback cases where an update step failed but the existing
     * hot-update directory still passed its resource check.
     */
    public static final int ERROR_CODE_NO_ERROR = 0;
    //检查更新失败
    public static final int ERROR_CODE_CHECKUPDATE = 1;
    //下载失败
    public static final int ERROR_CODE_DOWNLOAD = 2;
    //md5校验失败
    public static final int ERROR_CODE_CHECK_MD5_FAIL = 3;
    //解压失败
    public static final int ERROR_CODE_UNZIP = 4;
    //解压检查文件失败
    public static final int ERROR_CODE_UNZIP_CHECK_FILE = 5;
    //复制文件失败
    public static final int ERROR_CODE_COPY = 6;
    //复制检查文件失败
    public static final int ERROR_CODE_COPY_CHECK_FILE = 7;
    //js导致的错误
    public static final int ERROR_CODE_JS = 8;
    //未知错误
    public static final int ERROR_CODE_UNKNOWN = 99;

    /**
     * Set to true once this helper has asked for a download or has found one already running.
     * downloadPreload ignores progress events while it is false, and it clears the flag on success
     * or failure so that only one terminal event is handled.
     */
    private AtomicBoolean usePreloadDownload= new AtomicBoolean(false);

    /**
     * Used to send the download broadcast, to read the CocosBean that chooses between bundled and
     * remote resources, and as the source for copying assets.
     */
    private AppActivity mContext;
    private String bundleName;
    /**
     * The config of the current run. md5Check compares against its MD5, and the copy step records
     * its version, so each path must assign it before reaching md5Check.
     */
    private BundleDetailInfo mBundleDetailInfo;
    /**
     * Holds the last progress pushed in from outside, even while usePreloadDownload is false. This
     * lets downloadFile see that a download is already in state 1 and avoid starting a second one.
     */
    private DownloadProgress downloadProgress;
    /**
     * Each instance owns its own pool. Callbacks from the network layer and the download broadcast
     * hop onto it so that hashing, unzipping and copying stay off the caller's thread.
     */
    private ExecutorService BACKGROUND_EXECUTOR = newBackgroundExecutor();
    private final CocosKeyStepListener cocosKeyStepListener;
    private HotUpdateListener mListener;
    /**
     * Read once at construction. When true, a cached config string is used before the network and
     * a freshly fetched config is written back to that cache.
     */
    private boolean preloadEnable;
    /**
     * One-way cancel switch. Nothing in this class clears it, so a cancelled helper never runs
     * doUpdate again.
     */
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Each counter is shared by the two failure kinds of its stage, thrown exceptions and failed
     * resource checks, and doUpdate resets both. With a maximum of 2, a stage runs at most 3 times
     * in total.
     */
    private AtomicInteger unzipRetry = new AtomicInteger(0);
    private AtomicInteger copyRetry = new AtomicInteger(0);
    /**
     * Limits captured once per instance from XMCCManager. A later change to the manager's setting
     * does not affect a helper that already exists.
     */
    private final int unzipRetryMax = XMCCManager.getInstance().getUnzipRetryMax();
    private final int copyRetryMax = XMCCManager.getInstance().getCopyRetryMax();

    public CocosHotUpdateHelper(AppActivity context,String bundleName, CocosKeyStepListener keyStepListener, HotUpdateListener listener) {
        mContext = context;
        this.bundleName = bundleName;
        mListener = listener;
        // A snapshot of the preload switch, which checkUpdate and fetchConfig consult during this
        // run.
        preloadEnable = XMCCManager.getInstance().preLoadEnable();
        this.cocosKeyStepListener = keyStepListener;
    }

    public void setListener(HotUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Later steps read bundleName again each time they build a path or a version key, so changing
     * it during a run changes which directories the remaining steps touch.
     */
    public void setBundleName(String BundleName) {
        bundleName = BundleName;
    }

    /**
     * Sets pre-extract state 3, the same value copyUnzipDir and the fallback branches write before
     * they publish or extract in the foreground.
     */
    private void cancelPreExtractPublish() {
        XMCCManager.getInstance().setPreExtractState(bundleName, 3);
    }

    private void updateHotUpdateState(int statusCode, String msg) {
        // Copies mListener into a local first, so that a cancel() on another thread between the
        // null check and the call cannot cause a NullPointerException.
        HotUpdateListener listener = mListener;
        if (listener != null) {
            listener.callback(statusCode, msg);
        }
    }

    /**
     * Decides whether newV should replace the recorded local version. With no recorded version it
     * returns true even when newV is null. With a recorded version and a null newV it returns
     * false. Otherwise XMCCManager.needUpdate compares the two strings.
     */
    private boolean shouldUpdate(String newV) {
        String localV = XMCCManager.getInstance().getHotUpdateVersion(bundleName);
        if(localV == null){
            return true;
        }
        if (newV == null) {
            return false;
        }

        return XMCCManager.getInstance().needUpdate(localV, newV);
    }

    /**
     * Chooses where the config comes from. The cached config is used only if preload is on and the
     * cache is non-empty. A cache that does not parse for this bundle is removed, so a later run
     * fetches from the network instead of failing the same way again.
     */
    private void checkUpdate() {
        String configCache = XMCCManager.getInstance().getHotUpdateConfig();
        LogUtil.d(TAG, "checkUpdate preload_enable:" + preloadEnable + " config:" + configCache);
        //配置有效的情况下，先读缓存走一遍流程
        if (preloadEnable && !TextUtils.isEmpty(configCache)) {
            LogUtil.d(TAG, "preload，config生效");
            // The cached path continues synchronously on the caller's thread. Only the network
            // path hops onto the executor.
            mBundleDetailInfo = XMCCManager.getInstance().getDetailInfoFromJson(configCache,bundleName);
            if(mBundleDetailInfo != null){
                cocosKeyStepListener.fetchConfigOk(mBundleDetailInfo);
                checkConfigurationVersion(mBundleDetailInfo);
            }else{
                XMCCManager.getInstance().removeConfigCache();
                fetchConfig();
            }
        } else {
            fetchConfig();
        }
    }

    /**
     * If there is a newer version but the app carries a local config for this bundle and
     * autoCheckUpdateWhenZipInApp is false, success is reported without downloading. If there is
     * no newer version, the existing directory still has to pass checkResources, and a failed
     * check triggers a fresh download of the same version.
     */
    private void checkConfigurationVersion(BundleDetailInfo configuration) {
        //是否需要更新
        String newVersion = configuration.getVersion();
        if (shouldUpdate(newVersion)) {
            LogUtil.d(TAG, "doWithResponse 有新版本newV:" + newVersion + " 是否更新：" + XMCCManagerInternal.autoCheckUpdateWhenZipInApp);
            if (XMCCManager.getInstance().getLocalConfigByBundleName(configuration.getBundleName()) != null&&!XMCCManagerInternal.autoCheckUpdateWhenZipInApp) {
                updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
            } else {
                downloadFile(configuration);
            }
        } else {
            LogUtil.d(TAG, "doWithResponse 没有新版本newV:" + configuration.getVersion());
            boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_NO_NEW_VERSION, XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName));
            LogUtil.d(TAG, "doWithResponse 文件检测:" + coreFileOk);
            if (coreFileOk) {
                updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
            } else {
                downloadFile(configuration);
            }
        }
    }

    private void fetchConfig() {
        String url = XMCCManager.getInstance().getCheckUpdateUrl();
        Map<String, Object> params = XMCCManager.getInstance().getCheckUpdateParams();
        XMCCManager.getInstance().requestHotUpdateConfig(url, params, new XMCCNetworkInterface.RequestListener() {
            @Override
            public void onRequestFinish(final boolean success, final String response, final String error) {
                // The response is handled on the executor, and the cancel flag is checked again
                // there, because the network callback may arrive after cancel().
                BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) return;
                        LogUtil.d(TAG, "fetchConfig result:" + success + " error:" + error + " config:" + response);
                        if (success && !TextUtils.isEmpty(response)) {
                            mBundleDetailInfo = XMCCManager.getInstance().getDetailInfoFromJson(response,bundleName);
                            if(mBundleDetailInfo != null){
                                // The raw response is cached only after it parses into a config
                                // for this bundle, so that checkUpdate's cached path never sees a
                                // response that is known to be unparsable.
                                if (preloadEnable) {
                                    XMCCManager.getInstance().setHotUpdateConfig(response);
                                }
                                cocosKeyStepListener.fetchConfigOk(mBundleDetailInfo);
                                checkConfigurationVersion(mBundleDetailInfo);
                            }else {
                                // A response that does not parse goes straight to the fallback
                                // check and skips the listener's fetchConfigFail step.
                                fetchConfigFail("请求配置失败config数据异常");
                            }
                        } else {
                            //请求配置失败，检测文件
                            cocosKeyStepListener.fetchConfigFail(error);
                            fetchConfigFail(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fallback when no usable config exists. The run still counts as a success if the hot-update
     * directory already passes its resource check; otherwise ERROR_CODE_CHECKUPDATE is reported
     * with the error text.
     */
    private void fetchConfigFail(String error){
        if (!isActive()) return;
        boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_FETCH_CONFIG_FAILED, XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName));
        if (coreFileOk) {
            updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
        } else {
            updateHotUpdateState(ERROR_CODE_CHECKUPDATE, "请求配置失败" + error);
        }
    }

    /**
     * Has three outcomes. A zip already on disk that passes the manager's MD5 check goes straight
     * to md5Check. A download already reporting state 1 is simply reused by raising the flag.
     * Otherwise a broadcast asks another component to download, and the result returns through
     * downloadPreload.
     */
    private void downloadFile(final BundleDetailInfo configuration) {
        BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) return;
                File downloadFile = XMCCManager.getInstance().getCocosDownloadTargetFile(configuration);
                final String path = downloadFile.getAbsolutePath();
                // The zip is hashed again in md5Check, this time against mBundleDetailInfo rather
                // than the configuration parameter. The two configs are the same object on the
                // paths that reach this method.
                if (XMFileUtils.INSTANCE.isFileExist(path) && XMCCManager.getInstance().checkFileMd5(downloadFile, configuration)) {
                        //zip文件已存在,且md5校验成功
                    LogUtil.d(TAG, "downloadFile，zip文件已存在,md5校验成功");
                    cocosKeyStepListener.zipFileReady(configuration.getVersion(),downloadFile);
                    md5Check(path);
                } else if(downloadProgress != null&&downloadProgress.getState() == 1){
                    LogUtil.d(TAG, "downloadFile，正在下载");
                    usePreloadDownload.set(true);
                } else {
                    LogUtil.d(TAG, "downloadFile，发送广播，下载:"+configuration.getBundleName());
                    // The action is the package name with "action_cocos_download" appended, and
                    // the whole configuration travels as the "data" extra.
                    Intent intent = new Intent(XMCCManager.getInstance().getPackageName() + "action_cocos_download");
                    intent.putExtra("data", configuration);
                    mContext.sendBroadcast(intent);
                    // The flag is raised only after the broadcast is sent. A terminal progress
                    // event that arrives before this line is stored in downloadProgress but
                    // otherwise ignored.
                    usePreloadDownload.set(true);
                }
            }
        });

    }

    /**
     * Called from outside with download progress. State 1 forwards progress. State 2 takes the
     * file path from getMessage() and starts verification. State 3 falls back to checking the
     * existing resources. Other states do nothing.
     */
    public void downloadPreload(DownloadProgress progress){
        if (!isActive()) return;
        downloadProgress = progress;
        if(!usePreloadDownload.get()){
            return;
        }
        if(downloadProgress == null){
            return;
        }
        switch (downloadProgress.getState()){
            case 1:
                cocosKeyStepListener.downloadProgress(progress.getVersion(),progress.getProgress());
                break;
            case 2:
                if(!usePreloadDownload.get()){
                    return;
                }
                // Cleared before the heavy work is queued, so a repeated state-2 event does not
                // start a second MD5 check and unzip.
                usePreloadDownload.set(false);
                final String path = downloadProgress.getMessage();
                cocosKeyStepListener.downloadOk(progress.getUrl(),progress.getVersion(), new File(path));
                BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        md5Check(path);
                    }
                });
                break;
            case 3:
                if(!usePreloadDownload.get()){
                    return;
                }
                usePreloadDownload.set(false);
                cocosKeyStepListener.downloadFail("下载文件失败" + progress.getMessage());
                // A failed download is reported as a failure only if the current hot-update
                // directory also fails its check. Otherwise the old resources are accepted with
                // code 0.
                BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        String hotUpdateCacheDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
                        boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_DOWNLOAD_FAILED, hotUpdateCacheDir);
                        LogUtil.d(TAG, "download fail 核心文件检测:" + coreFileOk);
                        if (coreFileOk) {
                            updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
                        } else {
                            updateHotUpdateState(ERROR_CODE_DOWNLOAD, "下载文件失败" + progress.getMessage());
                        }
                    }
                });
                break;
        }
    }

    /**
     * A null or empty hash never matches. On a mismatch the zip is deleted and the config cache is
     * dropped, so the next run downloads again from a fresh config instead of reusing the bad file
     * or the same cached config.
     */
    private void md5Check(String path) {
        if (!isActive()) return;
        LogUtil.d(TAG, "md5Check 开始校验资源完整性");

        File file = new File(path);
        String md5 = XMCCManager.getInstance().getFileMd5(file);
        cocosKeyStepListener.md5CheckStart();
        if (!TextUtils.isEmpty(md5) && md5.equals(mBundleDetailInfo.getMd5())) {
            LogUtil.d(TAG, "md5Check 资源md5校验成功");
            cocosKeyStepListener.md5CheckOk();
            processUnzip(path);
        } else {
            final long fileSize = XMFileUtils.INSTANCE.fileLength(file);

            String errorStr = "md5校验不通过" + mBundleDetailInfo.getUrl() + " size:" + fileSize + " origin_md5:" + mBundleDetailInfo.getMd5() + " file_md5:" + md5;
            LogUtil.d(TAG, "md5Check:" + errorStr);
            XMFileUtils.INSTANCE.deleteFileOrDir(path);
            XMCCManager.getInstance().removeConfigCache();

            cocosKeyStepListener.md5CheckFail(errorStr);
            md5StepCheckFile(errorStr);
        }
    }

    /**
     * Same fallback as after a failed download. If the old resources are still valid the run
     * succeeds with code 0; otherwise ERROR_CODE_CHECK_MD5_FAIL is reported with the hashes in the
     * message.
     */
    private void md5StepCheckFile(String errorStr) {
        String hotUpdateCacheDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
        boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_MD5_FAILED, hotUpdateCacheDir);
        LogUtil.d(TAG, "unzipStepCheckFile 核心文件检测:" + coreFileOk);
        if (!coreFileOk){
            updateHotUpdateState(ERROR_CODE_CHECK_MD5_FAIL, errorStr);
        } else {
            updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
        }
    }

    /**
     * Extracts into a fixed temp directory and clears it first, so that files from an earlier
     * attempt cannot mix with the new ones.
     */
    private void processUnzip(String path) {
        //解压文件
        if (!isActive()) return;
        LogUtil.d(TAG,"doWithZipFile 开始解压");
        String cacheDir = XMCCManager.getInstance().getCocosUnzipDir() + File.separator + "hotupdate_temp";
        XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
        cocosKeyStepListener.unzipStart();
        try {
            XMZipUtils.INSTANCE.unZipFast(path, cacheDir);
        } catch (Exception e) {
            String errorStr = "解压失败" + e.getMessage();
            LogUtil.d(TAG,"doWithZipFile:" + errorStr);
            // A retry goes through md5Check again, so every attempt re-hashes the zip before
            // unzipping. With unzipRetryMax 1, the first failure moves the counter from 0 to 1 and
            // retries, and the second failure gives up.
            if (unzipRetry.get() < unzipRetryMax) {
                unzipRetry.incrementAndGet();
                LogUtil.d(TAG,"doWithZipFile 解压阶段重试 current:" + unzipRetry.get() + " max:" + unzipRetryMax + " error:" + errorStr);
                cocosKeyStepListener.unzipRetry(unzipRetry.get(),unzipRetryMax,errorStr);
                md5Check(path);
            } else {
                LogUtil.d(TAG,"doWithZipFile 重试次数达到上限 current:" + unzipRetry.get() + " max:" + unzipRetryMax + " error:" + errorStr);
                // Giving up deletes both the temp directory and the zip, which means the next run
                // has to obtain the zip again.
                XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
                XMFileUtils.INSTANCE.deleteFileOrDir(path);
                updateHotUpdateState(ERROR_CODE_UNZIP, errorStr);
                cocosKeyStepListener.unzipFail(errorStr);
            }
            return;
        }

        // Checked again because unzipping can take a long time and cancel() may have been called
        // meanwhile.
        if (!isActive()) return;

        unzipStepCheckFile(path, cacheDir);
    }

    /**
     * Checks the extracted temp directory, not the live one. Success deletes the zip, which is no
     * longer needed once its contents are extracted. A failed check draws on the same unzipRetry
     * budget as a thrown exception.
     */
    private void unzipStepCheckFile(String path, String cacheDir) {
        if (!isActive()) return;
        boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_UNZIP_OK, cacheDir);
        LogUtil.d(TAG, "unzipStepCheckFile 核心文件检测:" + coreFileOk);
        if (!coreFileOk) {
            if (unzipRetry.get() < unzipRetryMax) {
                unzipRetry.incrementAndGet();
                LogUtil.d(TAG, "unzipStepCheckFile 解压阶段重试 current:" + unzipRetry.get() + " max:" + unzipRetryMax);
                cocosKeyStepListener.unzipRetry(unzipRetry.get(), unzipRetryMax, "检查文件失败");
                md5Check(path);
            } else {
                LogUtil.d(TAG, "unzipStepCheckFile 重试次数达到上限 current:" + unzipRetry.get() + " max:" + unzipRetryMax);
                XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
                XMFileUtils.INSTANCE.deleteFileOrDir(path);
                updateHotUpdateState(ERROR_CODE_UNZIP_CHECK_FILE, "检查文件失败");
            }
        } else {
            XMFileUtils.INSTANCE.deleteFileOrDir(path);
            cocosKeyStepListener.unzipOK();
            copyUnzipDir(cacheDir);
        }
    }

    /**
     * The publish lock serialises writes to the target directory with other tasks that publish
     * into it, and try-with-resources releases it once the locked copy and check return. The catch
     * block also receives anything thrown inside the locked section that copyUnzipDirLocked does
     * not catch itself.
     */
    private void copyUnzipDir(final String cacheDir) {
        if (!isActive()) return;
        final String targetDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
        // 获取发布锁，确保与预解压等其他任务串行
        try (CocosPublishLock.Handle handle = CocosPublishLock.acquire(targetDir)) {
            // 锁成功：更新预解压状态
            XMCCManager.getInstance().setPreExtractState(bundleName, 3);
            // Runs while the lock is held. Every retry of the copy stage recurses inside this same
            // call, so the lock stays held across all attempts.
            copyUnzipDirLocked(cacheDir, targetDir);
        } catch (Exception e) {
            String errorStr = "复制文件失败发布锁失败:" + e.getMessage();
            LogUtil.d(TAG, "copyUnzipDir " + errorStr);
            XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
            updateHotUpdateState(ERROR_CODE_COPY, errorStr);
            cocosKeyStepListener.copyFail(errorStr);
        }
    }

    /**
     * The old directory is deleted and its recorded version cleared before copying. If the copy is
     * interrupted, no version remains that points at half-written files, because
     * setHotUpdateVersion runs only after the check passes.
     */
    private void copyUnzipDirLocked(String cacheDir, String targetDir) {
        if (!isActive()) return;
        XMFileUtils.INSTANCE.deleteFileOrDir(targetDir);
        XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
        cocosKeyStepListener.copyStart();
        try {
            XMFileUtils.INSTANCE.copyDir(cacheDir, targetDir);
        } catch (Exception e) {
            String errorStr = "复制文件失败" + e.getMessage();
            if (copyRetry.get() < copyRetryMax) {
                copyRetry.incrementAndGet();
                LogUtil.d(TAG, "copyUnzipDir 复制阶段开始重试 current:" + copyRetry.get() + " max:" + copyRetryMax+" error:"+errorStr);
                cocosKeyStepListener.copyRetry(copyRetry.get(),copyRetryMax,errorStr);
                // Retries recursively. The recursion depth is bounded by copyRetryMax, because the
                // counter only grows.
                copyUnzipDirLocked(cacheDir, targetDir);
            } else {
                LogUtil.d(TAG, "copyUnzipDir 重试次数达到上限 current:" + copyRetry.get() + " max:" + copyRetryMax);
                XMFileUtils.INSTANCE.deleteFileOrDir(targetDir);
                XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
                XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
                updateHotUpdateState(ERROR_CODE_COPY, errorStr);
                cocosKeyStepListener.copyFail(errorStr);
            }
            return;
        }
        copyStepCheckFileLocked(cacheDir, targetDir);
    }

    /**
     * Checks the published directory itself. A failed check deletes it and copies again from the
     * still-present temp directory, without unzipping again.
     */
    private void copyStepCheckFileLocked(String cacheDir, String targetDir) {
        if (!isActive()) return;
        boolean coreFileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_COPY_OK, targetDir);
        LogUtil.d(TAG, "copyStepCheckFile 核心文件检测:" + coreFileOk);
        if (!coreFileOk) {
            if (copyRetry.get() < copyRetryMax) {
                copyRetry.incrementAndGet();
                LogUtil.d(TAG, "copyStepCheckFile 复制阶段开始重试 current:" + copyRetry.get() + " max:" + copyRetryMax);
                XMFileUtils.INSTANCE.deleteFileOrDir(targetDir);
                XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
                cocosKeyStepListener.copyRetry(copyRetry.get(),copyRetryMax,"检查文件失败");
                copyUnzipDirLocked(cacheDir, targetDir);
            } else {
                LogUtil.d(TAG, "copyStepCheckFile 重试次数达到上限 current:" + copyRetry.get() + " max:" + copyRetryMax);
                XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
                XMFileUtils.INSTANCE.deleteFileOrDir(targetDir);
                XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
                updateHotUpdateState(ERROR_CODE_COPY_CHECK_FILE, "检查文件失败");
            }
        } else {
            // The version is recorded only at this point, so it marks the directory as complete
            // and valid for the config of the current run.
            XMCCManager.getInstance().setHotUpdateVersion(bundleName, mBundleDetailInfo.getVersion());
            //删除无用数据
            copyOkClearUselessCache(cacheDir);
            cocosKeyStepListener.copyOK();
            updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
        }
    }

    /**
     * Cleanup runs on the executor and does not delay the success callback. It removes the temp
     * directory and asks the manager to clear this bundle's zip.
     */
    private void copyOkClearUselessCache(final String cacheDir) {
        BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                XMFileUtils.INSTANCE.deleteFileOrDir(cacheDir);
                XMCCManager.getInstance().clearZip(bundleName);
            }
        });
    }

    /**
     * Two threads with an unbounded FIFO queue, so submit never rejects a task and at most two
     * tasks run at the same time. Core threads time out after 60 seconds of idleness, so an idle
     * helper holds no threads.
     */
    private static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private boolean isActive() {
        return !canceled.get();
    }

    /**
     * Only stops work at the next isActive() check. A step that is already inside an unzip or a
     * copy runs to its end, but its result is dropped because the listener has been nulled.
     */
    public void cancel() {
        LogUtil.d(TAG, "HotUpdate Cancel");
        canceled.set(true);
        mListener = null;
    }

    /**
     * Resets the flag and both retry counters so a helper can be run again. The timing logs
     * measure the time from start through the in-app resource decision.
     */
    public void doUpdate() {
        if (!isActive()) return;
        final long startMs = SystemClock.elapsedRealtime();
        usePreloadDownload.set(false);
        unzipRetry.set(0);
        copyRetry.set(0);
        cocosKeyStepListener.hotUpdateStart();
        {
            final long afterStart = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[InitPerf] doUpdate afterHotUpdateStart  d=" + (afterStart - startMs) + "ms");
        }

        boolean useResInApp = needUseResInApp();

        {
            final long afterResCheck = SystemClock.elapsedRealtime();
            LogUtil.d(TAG, "[InitPerf] doUpdate afterNeedUseResInApp=" + useResInApp + "  d=" + (afterResCheck - startMs) + "ms");
        }

        if (useResInApp) {
            LogUtil.d(TAG, "doUpdate 使用app内置资源");
            handleResInAppWithPreExtract();
        } else {
            LogUtil.d(TAG, "doUpdate 远程更新");
            checkUpdate();
        }
    }

    /**
     * Branches on the stored pre-extract state. State 2 tries to reuse the existing extraction.
     * State 1 is overwritten with 3 and extraction is done in the foreground. Any other value
     * extracts directly.
     */
    private void handleResInAppWithPreExtract() {
        int state = XMCCManager.getInstance().getPreExtractState(bundleName);
        LogUtil.d(TAG, "[PreExtract] handleResInAppWithPreExtract state=" + state + " bundleName=" + bundleName);
        if (state == 2) {
            LogUtil.d(TAG, "[PreExtract] 预解压已完成，校验后启动");
            notifyPreExtractSuccess();
        } else if (state == 1) {
            LogUtil.d(TAG, "[PreExtract] 预解压进行中，取消等待并走前台兜底");
            cancelPreExtractPublish();
            handleResInApp();
        } else {
            handleResInApp();
        }
    }

    /**
     * Reuse needs three things: the recorded hot-update version must equal the local config's
     * version, all six core files must exist, and the listener's check must pass. Any other case
     * sets state 3, clears the recorded version, and extracts again from the bundled zip.
     */
    private void notifyPreExtractSuccess() {
        if (!isActive()) return;
        BundleDetailInfo localConfig = XMCCManager.getInstance().getLocalConfigByBundleName(bundleName);
        if (localConfig != null && localConfig.getVersion() != null) {
            String expectedVersion = localConfig.getVersion();
            String hotUpdateDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
            String cachedVersion = XMCCManager.getInstance().getHotUpdateVersion(bundleName);
            boolean versionMatched = expectedVersion.equals(cachedVersion);
            if (versionMatched && hasCocosCoreResources(hotUpdateDir)) {
                cocosKeyStepListener.fetchConfigOk(localConfig);
                boolean fileOk = cocosKeyStepListener.checkResources(CHECK_FILE_STEP_NO_NEW_VERSION, hotUpdateDir);
                LogUtil.d(TAG, "[PreExtract] notifyPreExtractSuccess checkResources=" + fileOk + " dir=" + hotUpdateDir);
                if (fileOk) {
                    File zipFile = XMCCManager.getInstance().getCocosDownloadTargetFile(localConfig);
                    if (zipFile.exists()) {
                        // The whole sequence of step callbacks is replayed, so the step listener
                        // sees the same order as a real unzip and copy even though no file work
                        // happens.
                        cocosKeyStepListener.zipFileReady(expectedVersion, zipFile);
                    }
                    cocosKeyStepListener.md5CheckStart();
                    cocosKeyStepListener.md5CheckOk();
                    cocosKeyStepListener.unzipStart();
                    cocosKeyStepListener.unzipOK();
                    cocosKeyStepListener.copyStart();
                    cocosKeyStepListener.copyOK();
                    XMCCManager.getInstance().setHotUpdateVersion(bundleName, expectedVersion);
                    updateHotUpdateState(ERROR_CODE_NO_ERROR, "");
                    return;
                } else {
                    XMCCManager.getInstance().setPreExtractState(bundleName, 3);
                    XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
                    handleResInApp();
                    return;
                }
            }
            LogUtil.d(TAG, "[PreExtract] DONE状态资源或版本失效，回退解压 expectedVersion=" + expectedVersion + " localVersion=" + cachedVersion);
            XMCCManager.getInstance().setPreExtractState(bundleName, 3);
            XMCCManager.getInstance().clearHotUpdateVersion(bundleName);
            handleResInApp();
        } else {
            handleResInApp();
        }
    }

    /**
     * Every one of the six paths must be a regular file. A single missing file, or a directory in
     * its place, gives false.
     */
    private boolean hasCocosCoreResources(String targetDir) {
        return new File(targetDir, "assets/main/index.js").isFile()
                && new File(targetDir, "jsb-adapter/jsb-builtin.js").isFile()
                && new File(targetDir, "jsb-adapter/jsb-engine.js").isFile()
                && new File(targetDir, "src/cocos2d-jsb.js").isFile()
                && new File(targetDir, "assets/internal/config.json").isFile()
                && new File(targetDir, "assets/main/config.json").isFile();
    }

    /**
     * @return true 使用内置资源，false远程下载
     */
    public boolean needUseResInApp() {
        // Returns true only when the CocosBean exists, its getEvn() is 0, and a local config with
        // a non-empty URL exists. In addition, either the hot-update directory is missing or
        // empty, or the local version is newer than the recorded one. The config is looked up by
        // the bean's bundle name, while the directory uses the bundleName field.
        CocosBean cocosBean = mContext.getCocosBean();
        if (cocosBean == null) {
            return false;
        }
        Integer env = cocosBean.getEvn();
        if (env != null && env.intValue() == 0) {
            BundleDetailInfo localConfig = XMCCManager.getInstance().getLocalConfigByBundleName(cocosBean.getBundleName());
            if (localConfig == null || TextUtils.isEmpty(localConfig.getUrl())) {
                return false;
            }
            String path = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName);
            File fileDir = new File(path);
            // listFiles returns null for a directory that does not exist, so the null check here
            // already covers the case of no directory.
            File[] files = fileDir.listFiles();
            if (!fileDir.exists() || files == null || files.length <= 0) {
                return true;
            }
            if(shouldUpdate(localConfig.getVersion())){
                // Dropping the cached remote config makes a later remote check fetch again rather
                // than compare against a config from before the bundled version was applied.
                XMCCManager.getInstance().removeConfigCache();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The local config's URL is used as an asset path and copied to the download target file. If
     * the config is missing, or its version or URL is empty, the method returns and neither
     * listener is told.
     */
    private void handleResInApp() {
        if (!isActive()) return;
        CocosBean cocosBean = mContext.getCocosBean();
        final BundleDetailInfo localConfig = XMCCManager.getInstance().getLocalConfigByBundleName(cocosBean.getBundleName());
        if (localConfig == null) {
            return;
        }
        String newV = localConfig.getVersion();
        final String url = localConfig.getUrl();
        if (newV == null || url == null || TextUtils.isEmpty(newV) || TextUtils.isEmpty(url)) {
            return;
        }

        cocosKeyStepListener.fetchConfigOk(localConfig);
        BACKGROUND_EXECUTOR.execute(() -> {
            File downloadFile = XMCCManager.getInstance().getCocosDownloadTargetFile(localConfig);
            // The copy result is only logged. md5Check then decides whether the file can be used,
            // since a failed copy leaves a file whose hash does not match.
            boolean copy = XMFileUtils.INSTANCE.copyAssetsToFile(mContext, url, downloadFile);
            LogUtil.d(TAG, "复制结果 " + copy);
            if (!isActive()) return;
            // Assigned before md5Check because md5Check and the copy step read the expected MD5
            // and version from this field.
            mBundleDetailInfo = localConfig;
            cocosKeyStepListener.zipFileReady(newV,downloadFile);
            md5Check(downloadFile.getAbsolutePath());
        });
    }
}
