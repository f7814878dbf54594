/*
 * Uploads an upload object's items one file per run. run finds the first item still missing an id
 * or a url, checks its file, and runs a ChunkUploadTask for it on the calling thread. The chunk
 * task reports through a WeakObjectCallback, which cancels this task on an unsuccessful result and
 * posts the result to responseCallback2 through ThreadUtil. That callback either reports the
 * object finished or failed to the UploadManager, or puts this same task back on the queue so the
 * next run picks the next unfinished item. progressListener2 turns per-file bytes into an
 * object-wide percentage, and the inherited cancelled flag is the state the callback and run
 * share.
 */
package upload;

import android.text.TextUtils;

import com.ximalaya.ting.android.upload.common.UploadType;
import com.ximalaya.ting.android.upload.model.IToUploadObject;
import com.ximalaya.ting.android.upload.model.MkFileResponseNew;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.xmutil.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import util.ThreadUtil;

import http.HttpResult;

import callback.ProgressListener;
import callback.ResponseCallback;

/**
 * 上传任务
 */
public class ObjectUploadTask extends UploadTask {
    /**
     * Result handler given, wrapped in a WeakObjectCallback, to each ChunkUploadTask; it decides
     * between finish, error and requeue for the whole object.
     */
    public ResponseCallback responseCallback2;
    /**
     * Progress handler given to each ChunkUploadTask separately from the inherited
     * progressListener, which the inherited request still carries.
     */
    public ProgressListener progressListener2;

    public ObjectUploadTask(IToUploadObject object, UploadManager manager) {
        super(object, manager);
        responseCallback2 = new ResponseCallback() {
            @Override
            public void onResult(String recordKey, HttpResult result, JSONObject responseJsonObj) {
                // The record key is the one run generated for the file, so it maps the result back
                // to its item; no match ends the whole object with error -1.
                UploadItem mUploadItem = uploadObject.getUploadItem(recordKey);
                if (mUploadItem == null) {
                    manager.onUploadError(uploadObject, -1, "上传文件丢失！");
                    return;
                }
                // A parsed response is handled in order: the raw JSON is stored first, so it is
                // kept even when the id or url check below then fails.
                MkFileResponseNew response = result.getMkFileResponseNew();
                if (response != null) {
                    if (responseJsonObj != null) {
                        uploadObject.setUploadResponse(responseJsonObj);
                    }
                    if (response.getUploadId() <= 0) {
                        manager.onUploadError(uploadObject, -1, "服务端返回没有上传id！");
                        return;
                    }
                    if (TextUtils.isEmpty(response.getFreeFileUrl())) {
                        manager.onUploadError(uploadObject, -1, "服务端返回没有上传后的文件地址！");
                        return;
                    }
                    // Duration stays 0 when the server sends no meta info.
                    float duration = 0;

                    if (response.getMetaInfo()!=null) {
                        duration = response.getMetaInfo().getDuration();
                    }
                    // When setFileUploadUrl returns true the object is reported finished; when it
                    // returns false the task is requeued, and because the item now holds its id
                    // and url the next run skips it and uploads the following one.
                    if (uploadObject.setFileUploadUrl(recordKey, response.getFreeFileUrl(), response.getUploadId(), duration)) {
                        uploadObject.setUploadResponseObj(recordKey, response);
                        manager.onUploadFinish(uploadObject);
                    } else {
                        ObjectUploadTask.this.advanceToNextFile();
                    }
                } else if (result.statusCode == 2000) {
                    // Same check as the parent: each item is tested by its own type.
                    boolean hasUploaded = true;
                    // An item counts as done when it is a dubshowImage item with a url, or any
                    // other item with a nonzero id; a single undone item sends the task back to
                    // the queue instead of finishing.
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
                    if (hasUploaded) {
                        manager.onUploadFinish(uploadObject);
                    } else {
                        ObjectUploadTask.this.advanceToNextFile();
                    }
                } else {
                    // Network-broken results and results without a server message all report the
                    // same text with the status code; a server message, when present, is passed on
                    // unchanged.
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

        progressListener2 = new ProgressListener() {

            @Override
            public void onProgress(String recordKey, long bytesWritten,
                          long totalSize) {

                // Bytes of earlier files (getHadUploadedSize) plus bytes of the current file, over
                // the object's total; the float cast keeps the division from being integral. For
                // example 200 written plus 300 earlier over 1000 total gives 0.5, reported as 50.
                double percent = ((float) bytesWritten + uploadObject.getHadUploadedSize())
                        / uploadObject.getTotalSize();
                Logger.e("cf_test", "percent:" + percent + "____bytesWritten:" + bytesWritten + "____mObjectToUpload.getHadUploadedSize():" + uploadObject.getHadUploadedSize() + "____mObjectToUpload.getTotalSize():" + uploadObject.getTotalSize());
                manager.onUploadProgress(uploadObject, (int) (percent * 100));
                // The manager's listener receives the object's total size, not the totalSize
                // argument for this file.
                manager.getProgressListener().onProgress(recordKey, bytesWritten, uploadObject.getTotalSize());
            }
        };
    }

    /**
     * 取消上传
     */
    public static void cancelTask(ObjectUploadTask task) {
        // Only sets the flag: a chunk transfer already under way is not stopped here, but the next
        // run of this task returns at once.
        task.stopTransfer();
    }

    /**
     * 中止文件传输
     */
    private void stopTransfer() {
        cancelled = true;
    }

    /**
     * 继续上传其中一个文件
     */
    private void advanceToNextFile() {
        Logger.e("cf_test", "____uploadNextFile____");
        // Puts this same task at the tail of the manager's queue, so tasks queued for other
        // objects may run before its next file.
        manager.requeue(this);
    }

    /**
     * Holds the owning task weakly so a pending callback does not keep it reachable; fileSize is
     * stored alongside the delegate.
     */
    public static class WeakObjectCallback implements ResponseCallback {
        public final WeakReference<ObjectUploadTask> ownerRef;
        public final ResponseCallback delegate;
        public final long fileSize;

        public WeakObjectCallback(ResponseCallback response,
                           long fileSize,
                           ObjectUploadTask session) {
            this.delegate = response;
            this.fileSize = fileSize;
            this.ownerRef = new WeakReference<>(session);
        }

        /**
         * Any throwable from the delegate is printed and swallowed, so it never escapes into the
         * thread that runs the posted Runnable.
         */
        private void invokeDelegate(final String recordKey, final HttpResult result,
                                    final JSONObject response) {
            try {
                delegate.onResult(recordKey, result, response);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onResult(final String recordKey, final HttpResult result, final JSONObject response) {
            // stop the owning task when the result is not successful
            if (result != null && !result.isSuccessful()) {
                // The owner may already be collected, in which case only the result is posted.
                ObjectUploadTask currentTask = ownerRef.get();
                if (currentTask != null) {
                    ObjectUploadTask.cancelTask(currentTask);
                }
            }
            // post the result
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    // The delegate runs later through ThreadUtil.post, after the cancel above has
                    // already taken effect.
                    invokeDelegate(recordKey, result, response);
                }
            });
        }
    }

    @Override
    public void run() {
        for (UploadItem item : uploadObject.getUploadItems()) {
            // Set by cancelTask, including from WeakObjectCallback after an unsuccessful result.
            if (cancelled) {
                return;
            }
            // Only an item with both a nonzero id and a url is skipped; an item missing either one
            // is uploaded again.
            if (item.getUploadId() != 0 && !TextUtils.isEmpty(item.getFileUrl())) {
                continue;
            }
            // A missing path or file ends the whole object with -3, and a zero-length file with
            // -6, before any network call.
            if (TextUtils.isEmpty(item.getFilePath())
                    || !new File(item.getFilePath()).exists()) {
                manager.onUploadError(uploadObject, -3, "上传文件丢失！");
                return;
            }
            File file = new File(item.getFilePath());

            if (file.length() == 0) {
                manager.onUploadError(uploadObject, -6, "上传文件大小为0");
                return;
            }

            // The generated key is what responseCallback2 later uses to find this item.
            String recordKey = config.fileNameGenerator.generateFileName(file.getAbsolutePath(), file);
            Logger.i("cf_test", "recorderKey:" + recordKey + "____file:" + item.getFilePath());
            WeakObjectCallback callback = new WeakObjectCallback(responseCallback2, file.length(), this);
            // Runs before the chunk task is built so that the item already carries any new dub
            // upload type.
            adjustUploadType(item);
            // The chunk task runs on this thread and the method returns after this one file; later
            // files get their turn only through a requeue from the callback.
            new ChunkUploadTask(session, config, item, callback, progressListener2, request, recordKey, null).run();
            return;
        }

        // Reached when no item needs uploading: a synthetic alreadyUploaded result for the last
        // item's key goes through the normal callback path, so the object needs at least one item.
        new WeakObjectCallback(responseCallback2, uploadObject.getUploadItems().get(uploadObject.getUploadItems().size() - 1).getFileSize(), this).onResult(uploadObject.getUploadItems().get(uploadObject.getUploadItems().size() - 1).getUploadKey(), HttpResult.alreadyUploaded(), null);
    }
    /**
     * 上传到voice或dub服务器的音频使用新的上传类型
     */
    public final void adjustUploadType(UploadItem item) {
        // With no host the item is left unchanged.
        if (TextUtils.isEmpty(uploadHost)) {
            return;
        }
        // For an audio or audioDefault item sent to a host containing upload.voice or upload.dub,
        // the new type is the caller type, then NewDub, then the item type with its first letter
        // upper-cased; caller type track and item type audio would give trackNewDubAudio.
        if ((uploadHost.contains("upload.voice") || uploadHost.contains("upload.dub"))
                && (UploadType.audio.getName().equals(item.getUploadType()) || UploadType.audioDefault.getName().equals(item.getUploadType()))) {
            item.setUploadTypeNew(item.getCallerTypeNew() + "NewDub"
                    + item.getUploadType().substring(0, 1).toUpperCase() + item.getUploadType().substring(1));
        }
    }
}
