/*
 * Base task that uploads an object's items one per run and shares its fields with
 * ObjectUploadTask. The constructor takes the config and client from the manager, and the
 * cancellation signal and host from the object, with the manager and config as fallbacks, then
 * builds the request options. run starts a BlockUploadTask for the first item with neither id nor
 * url and returns. The result comes back through a WeakTaskCallback, which cancels this task on a
 * non-OK result and posts the result to mCallback. mCallback reports finish or error to the
 * manager or requeues the task, so each following run uploads the next pending item.
 */
package upload;

import android.text.TextUtils;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;
import com.ximalaya.ting.android.upload.common.UploadType;
import com.ximalaya.ting.android.upload.model.CallbackData;
import com.ximalaya.ting.android.upload.model.IToUploadObject;
import com.ximalaya.ting.android.upload.model.MkFileResponse;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.xmutil.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import util.ThreadUtil;

import download.cache.DownloadConfig;

import http.HttpResult;
import yf.UploadClient;

import callback.ProgressListener;
import callback.ResponseCallback;
import callback.RetryDelay;

/**
 * 上传任务
 */
public class UploadTask implements Runnable {
    /**
     * The config's fileDownloader, passed to each BlockUploadTask as its client.
     */
    public final UploadClient session;
    public final DownloadConfig config;
    public UploadOptions request;
    /**
     * Checked only at each loop step in run; set by markCancelled.
     */
    public boolean cancelled;
    public final IToUploadObject uploadObject;
    /**
     * The object's own host wins over the config's.
     */
    public String uploadHost;
    public UploadManager manager;
    public IUpCancellationSignal cancellationSignal;
    public RetryDelay retryDelay;
    public UploadTask(IToUploadObject object, UploadManager manager) {
        this.manager = manager;
        uploadObject = object;
        this.config = UploadManager.getConfig();
        session = config.fileDownloader;
        // The object's signal is preferred; the manager's default never cancels.
        cancellationSignal = object.getUpCancellationSignal() != null ? object.getUpCancellationSignal() : manager.getCancellationSignal();
        retryDelay = manager.getRetryDelay();
        // progressListener is already set here, since field initializers run before the
        // constructor body.
        request = new UploadOptions(null, "", true, progressListener, cancellationSignal, retryDelay);
        if (!TextUtils.isEmpty(object.getUploadHost())) {
            uploadHost = object.getUploadHost();
        } else {
            uploadHost = config.uploadHost;
        }
    }

    public final void markCancelled() {
        cancelled = true;
    }

    public final void uploadNextFile() {
        Logger.e("cf_test", "____uploadNextFile____");
        // Requeues this same task at the tail, so its next run starts again from the first item
        // and skips the finished ones.
        manager.requeue(this);
    }

    public static void cancelUpload(UploadTask task) {
        task.markCancelled();
    }

    public static void continueUpload(UploadTask task) {
        task.uploadNextFile();
    }

    public ResponseCallback mCallback = new ResponseCallback() {
        @Override
        public void onResult(String recordKey, HttpResult result, JSONObject responseJsonObj) {
            // No item for the record key ends the whole object with -1.
            UploadItem mUploadItem = uploadObject.getUploadItem(recordKey);
            if (mUploadItem == null) {
                manager.onUploadError(uploadObject, -1, "上传文件丢失！");
                return;
            }
            // Error code 50001 is passed on with the server's message before any response parsing.
            if (result.errorCode == 50001) {
                manager.onUploadError(uploadObject, 50001, result.errorMessage);
                return;
            }
            MkFileResponse response = result.getMkFileResponse();
            if (response != null) {
                if (responseJsonObj != null) {
                    uploadObject.setUploadResponse(responseJsonObj);
                }

                // Without callback data the file id and duration both stay 0.
                CallbackData callbackData = result.getMkFileResponse().getCallbackData();
                long mFileId = 0;
                float duration = 0;
                if (callbackData != null) {
                    if (callbackData.getProcessResult() != null) {
                        duration = callbackData.getProcessResult().getDuration();
                    }
                    mFileId = callbackData.getFileId();
                }
                String mResourceUrl = response.getFileUrl();
                // Either a positive file id or a non-empty url is enough; the object fails only
                // when both are missing.
                if (mFileId <= 0 && TextUtils.isEmpty(mResourceUrl)) {
                    manager.onUploadError(uploadObject, -1, "服务端返回没有id和资源链接");
                } else if (uploadObject.setFileUploadUrl(recordKey, mResourceUrl, mFileId, duration)) {
                    // setFileUploadUrl returning true finishes the object; returning false
                    // requeues the task for the next item.
                    manager.onUploadFinish(uploadObject);
                } else {
                    UploadTask.this.continueUpload(UploadTask.this);
                }
            } else if (result.statusCode == 2000) {
                // Each item is tested by its own type: a dubshowImage item needs a url, any other
                // item an id.
                boolean hasUploaded = true;
                for (UploadItem item : uploadObject.getUploadItems()) {
                    if (item.getUploadId() == 0
                            && !(UploadType.dubshowImage.getName().equals(item.getUploadType()))
                            ) {
                        hasUploaded = false;
                    }
                    if (TextUtils.isEmpty(item.getFileUrl())
                            && UploadType.dubshowImage.getName().equals(item.getUploadType()))
                        hasUploaded = false;
                }
                // A single undone item requeues the task instead of finishing.
                if (hasUploaded) {
                    manager.onUploadFinish(uploadObject);
                } else {
                    UploadTask.this.continueUpload(UploadTask.this);
                }
            } else {
                // Network-broken results and results without a server message report the same
                // text; a server message is passed on with the status code.
                if (result.isNetworkBroken()) {
                    manager.onUploadError(uploadObject, result.statusCode, "网络错误！");
                } else if (!TextUtils.isEmpty(result.errorMessage)) {
                    manager.onUploadError(uploadObject, result.statusCode, result.errorMessage);
                } else {
                    if (result.isServerError()) {
                        manager.onUploadError(uploadObject, result.statusCode, "网络错误！");
                    } else {
                        manager.onUploadError(uploadObject, result.statusCode, "网络错误！");
                    }
                }
            }
        }
    };

    public static class WeakTaskCallback implements ResponseCallback {
        /**
         * Weak so a pending callback does not keep the task reachable.
         */
        public final WeakReference<UploadTask> ownerRef;
        public final ResponseCallback delegate;
        public final long fileSize;
        public WeakTaskCallback(ResponseCallback response,
                         long fileSize,
                         UploadTask session) {
            this.delegate = response;
            this.fileSize = fileSize;
            this.ownerRef = new WeakReference<>(session);
        }

        private void invokeDelegate(final String recordKey, final HttpResult result,
                                    final JSONObject response) {
            // A throwable from mCallback is printed and swallowed inside the posted Runnable.
            try {
                delegate.onResult(recordKey, result, response);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onResult(final String recordKey, final HttpResult result,
                      final JSONObject response) {
            // stop the owning task when the result is not OK
            if (result != null && !result.isOK()) {
                // The owner may already be collected; the result is posted either way.
                UploadTask currentTask = ownerRef.get();
                if (currentTask != null) {
                    UploadTask.cancelUpload(currentTask);
                }
            }
            // post the result
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later through ThreadUtil.post, after the cancel flag above is already
                    // set.
                    invokeDelegate(recordKey, result, response);
                }
            });
        }
    }

    @Override
    public void run() {
        for (UploadItem item : uploadObject.getUploadItems()) {
            // Stops before starting another file once markCancelled has run.
            if (cancelled) {
                return;
            }
            // Only an item with id 0 and no url is uploaded; one with either value set is skipped.
            // Unlike ObjectUploadTask, a zero-length file is not rejected here.
            if (item.getUploadId() == 0 && TextUtils.isEmpty(item.getFileUrl())) {
                if (TextUtils.isEmpty(item.getFilePath())
                        || !new File(item.getFilePath()).exists()) {
                    manager.onUploadError(uploadObject, -1, "上传文件丢失！");
                    return;
                }
                File file = new File(item.getFilePath());
                // The key that mCallback later maps back to this item.
                String recordKey = config.fileNameGenerator.generateFileName(file.getAbsolutePath(), file);
                Logger.i("cf_test", "recorderKey:" + recordKey + "____file:" + item.getFilePath());
                WeakTaskCallback callback = new WeakTaskCallback(mCallback, file.length(), this);
                // The block task gets the resolved uploadHost and the inherited progressListener;
                // it runs on this thread and the loop stops after this one file.
                new BlockUploadTask(session, config, item, callback,  progressListener, request, recordKey, uploadHost).run();
                return;
            }
        }

        // When every item has an id or a url, a synthetic alreadyUploaded result for the last
        // item's key goes through the weak callback, so the object needs at least one item.
        new WeakTaskCallback(mCallback, uploadObject.getUploadItems().get(uploadObject.getUploadItems().size() - 1).getFileSize(), this).onResult(uploadObject.getUploadItems().get(uploadObject.getUploadItems().size() - 1).getUploadKey(), HttpResult.alreadyUploaded(), null);
    }

    public ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress(String recordKey, long bytesWritten,
                      long totalSize) {

            // Object-wide ratio: bytes of this file plus earlier files over the total, so 200 plus
            // 300 over 1000 gives 0.5.
            double percent = ((float) bytesWritten + uploadObject.getHadUploadedSize())
                    / uploadObject.getTotalSize();
            Logger.e("cf_test","percent:"+percent+"____bytesWritten:"+bytesWritten+"____mObjectToUpload.getHadUploadedSize():"+uploadObject.getHadUploadedSize()+"____mObjectToUpload.getTotalSize():"+uploadObject.getTotalSize());
            // From 95% on, the byte count sent to the manager's listener is replaced by 96% of the
            // total, while onUploadProgress still gets the uncapped percentage; with total 1000
            // and ratio 0.97 the listener receives 960 and the percentage is 97.
            if(percent>=0.95) {
                    bytesWritten=(long)(uploadObject.getTotalSize()*0.96);
            }
            manager.onUploadProgress(uploadObject, (int) (percent * 100));
            // Receives the object's total size, not the totalSize argument for this file.
            manager.getProgressListener().onProgress(recordKey, bytesWritten, uploadObject.getTotalSize());
        }
    };
}
