/*
 * Performs one queued upload job. run executes on the manager's executor thread and walks the
 * object's items in order, uploading each file through a ResumeUploader or reporting an existing
 * result for items that already have one. Per-file results come back through
 * UpCompletionWarpHandler, which posts them to the main thread. There the inner completion handler
 * records the returned url or id on the object and tells the manager whether the job finished or
 * failed. Progress becomes a whole-object percentage for listeners and is also passed on to the
 * manager's progress handler.
 */
package com.ximalaya.ting.android.upload;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.upload.common.UploadType;
import com.ximalaya.ting.android.upload.http.ResponseInfo;
import com.ximalaya.ting.android.upload.http.UploadClient;
import com.ximalaya.ting.android.upload.listener.INetReadyHandler;
import com.ximalaya.ting.android.upload.listener.IUpCompletionHandler;
import com.ximalaya.ting.android.upload.listener.IUpProgressHandler;
import com.ximalaya.ting.android.upload.model.IToUploadObject;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.upload.storage.Configuration;
import com.ximalaya.ting.android.upload.utils.AsyncRun;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 带上传的对象，可以封装为一个上传任务
 *
 */
public class ObjectUploadTask implements Runnable{
    private final IToUploadObject mObjectToUpload;
    private ObjectUploadManager mObjectUploadManager;
    private final Configuration mConfiguration;
    private final UploadClient mUploadClient;
    private IUpCancellationSignal mUpCancellationSignal;
    private INetReadyHandler mNetReadyHandler;
    private UploadOptions mUploadOptions;

    private IUpCompletionHandler mUpCompletionHandler = new IUpCompletionHandler(){

        @Override
        public void complete(String recorderKey, ResponseInfo info, JSONObject response) {
            // A result whose key matches no item is dropped without any callback.
            UploadItem uploadItem = mObjectToUpload.getUploadItem(recorderKey);
            if(uploadItem == null){
                return;
            }

            // A mkfile response means a file has just been uploaded. dubshowImage, chaosVideo and
            // header items need both callback data and a file url, which are stored with
            // setFileUploadUrl; other types need only the file id from the callback data, stored
            // with setFileUploadId. Finish is reported only when the setter returns true.
            if(info.getMkFileResponse() != null){
                if(UploadType.dubshowImage.getName().equals(uploadItem.getUploadType()) ||
                        UploadType.chaosVideo.getName().equals(uploadItem.getUploadType()) ||
                        UploadType.header.getName().equals(uploadItem.getUploadType())){

                    if(info.getMkFileResponse().getCallbackData() != null){
                        if(TextUtils.isEmpty(info.getMkFileResponse().getFileUrl())){
                            mObjectUploadManager.onUploadError(mObjectToUpload, "服务端返回没有上传后的文件地址！");
                        } else if(mObjectToUpload.setFileUploadUrl(recorderKey,
                                info.getMkFileResponse().getFileUrl(),
                                info.getMkFileResponse().getCallbackData().getFileId())){
                            mObjectUploadManager.onUploadFinish(mObjectToUpload);
                        }
                    } else{
                        mObjectUploadManager.onUploadError(mObjectToUpload, "服务端返回没有上传id！");
                    }
                } else {
                    if(info.getMkFileResponse().getCallbackData() != null){
                        if(mObjectToUpload.setFileUploadId(recorderKey, info.getMkFileResponse().getCallbackData().getFileId())){
                            mObjectUploadManager.onUploadFinish(mObjectToUpload);
                        }
                    } else{
                        mObjectUploadManager.onUploadError(mObjectToUpload, "服务端返回没有上传id！");
                    }
                }
                return;
            } else if(info.statusCode == 2000){
                boolean isFinish = true;
                for(UploadItem uploadItemFinish : mObjectToUpload.getUploadItems()){
                    if(uploadItemFinish.getUploadId() == 0 &&
                            !UploadType.dubshowImage.getName().equals(uploadItemFinish.getUploadType())){
                        isFinish = false;
                    }

                    if(TextUtils.isEmpty(uploadItemFinish.getFileUrl()) &&
                            UploadType.dubshowImage.getName().equals(uploadItemFinish.getUploadType())){
                        isFinish = false;
                    }
                }
                if (isFinish) {
                    mObjectUploadManager.onUploadFinish(mObjectToUpload);
                }
                return;
            }

            // All other results are errors: a broken network and a server error share one generic
            // message, and otherwise the response's own error text is passed on when it is
            // present.
            if(info.isNetworkBroken()){
                mObjectUploadManager.onUploadError(mObjectToUpload, "网络错误！");
            } else if(info.isServerError()){
                mObjectUploadManager.onUploadError(mObjectToUpload, "网络错误！");
            } else if(!TextUtils.isEmpty(info.error)){
                mObjectUploadManager.onUploadError(mObjectToUpload, info.error);
            } else{
                mObjectUploadManager.onUploadError(mObjectToUpload, "网络错误！");
            }
        }
    };

    public ObjectUploadTask(IToUploadObject objectToUpload, ObjectUploadManager objectUploadManager){
        mObjectUploadManager = objectUploadManager;
        mObjectToUpload = objectToUpload;
        mConfiguration = objectUploadManager.getConfiguration();
        mUploadClient = objectUploadManager.getUploadClient();
        mUpCancellationSignal = objectUploadManager.getUpCancellationSignal();
        mNetReadyHandler = objectUploadManager.getNetReadyHandler();
        // mUpProgressHandler is declared below, but field initializers run before the constructor
        // body, so it is already set when the options are built here.
        mUploadOptions = new UploadOptions(null, "", true, mUpProgressHandler
                , mUpCancellationSignal, mNetReadyHandler);
    }

    private IUpProgressHandler mUpProgressHandler = new IUpProgressHandler(){
        @Override
        public void progress(String recorderKey, long uploadBytes, long totalBytes) {
            // Adds the bytes uploaded earlier to the count for this file. For example, 200 bytes
            // earlier plus 300 now out of 1000 total gives 0.5, which listeners receive as 50.
            double  percent = ((float) uploadBytes + mObjectToUpload.getHadUploadedSize()) / mObjectToUpload.getTotalSize();
            Logger.e("cf_test", "percent:" + percent + "____bytesWritten:" + uploadBytes + "____mObjectToUpload.getHadUploadedSize():" + mObjectToUpload.getHadUploadedSize() + "____mObjectToUpload.getTotalSize():" + mObjectToUpload.getTotalSize());
            // From 95% on, only the byte count given to the manager's handler is capped at 96% of
            // the total, while listeners still get the raw percentage. For example, 980 of 1000
            // gives listeners 98 while the handler gets 960.
            if (percent >= 0.95) {
                uploadBytes = (long) (mObjectToUpload.getTotalSize() * 0.96);
            }
            mObjectUploadManager.onUploadProgress(mObjectToUpload, (int)(percent * 100));
            mObjectUploadManager.getUpProgressHandler().progress(recorderKey,
                    uploadBytes, mObjectToUpload.getTotalSize());
        }
    };

    @Override
    public void run() {
        UpCompletionWarpHandler upCompletionHandler;
        // Items are processed in list order on this thread, and each uploader is run directly here
        // rather than handed to another executor.
        for(UploadItem uploadItem : mObjectToUpload.getUploadItems()){
            String recorderKey = "";
            // An item is skipped for upload when its file path is empty or missing on disk, when a
            // non-dubshowImage item already has an upload id, or when a dubshowImage item already
            // has a file url.
            if(TextUtils.isEmpty(uploadItem.getFilePath())
                    || !new File(uploadItem.getFilePath()).exists()
                    || (!UploadType.dubshowImage.getName().equals(uploadItem.getUploadType())
                    && uploadItem.getUploadId() != 0)
                    || (UploadType.dubshowImage.getName().equals(uploadItem.getUploadType())
                    && !TextUtils.isEmpty(uploadItem.getFileUrl()))){
                // An audio item with an upload id, or a non-audio item with a file url, gets a
                // completion built here under its upload key, so the completion handler can count
                // it as done.
                if(UploadType.audio.getName().equals(uploadItem.getUploadType())
                        && uploadItem.getUploadId() != 0){
                    upCompletionHandler = new UpCompletionWarpHandler(mUpCompletionHandler, uploadItem.getFileSize(), this);
                    upCompletionHandler.complete(uploadItem.getUploadKey(), ResponseInfo.getHasDownloadedInfo(), null);
                    continue;
                }

                if(!UploadType.audio.getName().equals(uploadItem.getUploadType())
                        && !TextUtils.isEmpty(uploadItem.getFileUrl())){
                    upCompletionHandler = new UpCompletionWarpHandler(mUpCompletionHandler, uploadItem.getFileSize(), this);
                    upCompletionHandler.complete(uploadItem.getUploadKey(), ResponseInfo.getHasDownloadedInfo(), null);
                    continue;
                }

                // Any other skipped item has lost its file, so the whole job fails here and later
                // items are not tried.
                mObjectUploadManager.onUploadError(mObjectToUpload, "上传文件丢失！");
                return;
            }
            File file = new File(uploadItem.getFilePath());
            // The key is generated from the absolute path and the file. It is handed to the
            // uploader and comes back in the progress and completion callbacks, where
            // getUploadItem uses it to find the item.
            recorderKey = mConfiguration.mKeyGenerator.gen(file.getAbsolutePath(), file);
            Logger.i("cf_test", "recorderKey:" + recorderKey + "____file:" + uploadItem.getFilePath());
            upCompletionHandler = new UpCompletionWarpHandler(mUpCompletionHandler, file.length(), this);
            ResumeUploader uploader = new ResumeUploader(mUploadClient, mConfiguration, uploadItem, upCompletionHandler,
                    mUpProgressHandler, mUploadOptions, recorderKey);
            uploader.run();
        }
    }

    public IToUploadObject getObjectToUpload(){
        return mObjectToUpload;
    }

    /**
     * Wraps the real handler so that every completion runs on the main thread, and any Throwable
     * thrown there is logged instead of being propagated.
     */
    private static class UpCompletionWarpHandler implements IUpCompletionHandler {
        final IUpCompletionHandler complete;
        final long size;
        final WeakReference<ObjectUploadTask> mObjectUploadTaskWeakReference;

        UpCompletionWarpHandler(IUpCompletionHandler underlying, long size, ObjectUploadTask uploadTaskExecutor) {
            this.complete = underlying;
            this.size = size;
            mObjectUploadTaskWeakReference = new WeakReference<ObjectUploadTask>(uploadTaskExecutor);
        }

        final long before = System.currentTimeMillis();

        @Override
        public void complete(final String recorderKey, final ResponseInfo info, final JSONObject response) {
            AsyncRun.runInMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        complete.complete(recorderKey, info, response);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
