/*
 * Uploads one local file to the upload service in fixed-size blocks, and resumes from a saved
 * record when that record is still valid. run restores the offset from the configured recorder,
 * opens the file and hands control to nextTask. nextTask fetches a token when none is held, sends
 * one block per step through putBlock and syncPostBlock, and is called again with the next offset
 * from that block's completion handler. Each accepted block's ctx is kept in mContexts and the
 * record is saved, so a later run can skip blocks already sent. Once the offset reaches the file
 * size, makeFile posts the joined ctx list to assemble the file, and results reach the caller
 * through mUpCompletionHandler, which first closes the open file.
 */
package com.ximalaya.ting.android.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.util.DigestUtils;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.upload.collect.UploadMsgCollector;
import com.ximalaya.ting.android.upload.common.Constants;
import com.ximalaya.ting.android.upload.http.ICompletionHandler;
import com.ximalaya.ting.android.upload.http.IProgressHandler;
import com.ximalaya.ting.android.upload.http.ResponseInfo;
import com.ximalaya.ting.android.upload.http.UploadClient;
import com.ximalaya.ting.android.upload.listener.IUpCompletionHandler;
import com.ximalaya.ting.android.upload.listener.IUpProgressHandler;
import com.ximalaya.ting.android.upload.model.MkFileResponse;
import com.ximalaya.ting.android.upload.model.PutBlockResponse;
import com.ximalaya.ting.android.upload.model.TokenResponse;
import com.ximalaya.ting.android.upload.model.UploadFileRecord;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.upload.storage.Configuration;
import com.ximalaya.ting.android.upload.utils.AndroidNetwork;
import com.ximalaya.ting.android.upload.utils.MediaTypeUtil;
import com.ximalaya.ting.android.upload.utils.StringMap;
import com.ximalaya.ting.android.upload.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Implements Runnable so the whole upload, including every network call, runs on the thread that
 * executes run. The block and make-file requests are synchronous, so the chain of steps runs as
 * nested nextTask calls on that thread.
 */
public final class ResumeUploader implements Runnable {

    /**
     * Read once at construction. The block count, the last block's size and the end test in
     * nextTask all use this value, not the file's current length.
     */
    private final long mTotalSize;
    private final String mKey;
    private final UploadClient mUploadClient;
    private final Configuration mConfiguration;
    /**
     * File modification time taken at construction. It is stored in each saved record and compared
     * on recovery to detect that the file changed between runs.
     */
    private final long mModifyTime;
    private final StringMap mHeaders;
    private final IUpProgressHandler mUpProgressHandler;
    private final IUpCompletionHandler mUpCompletionHandler;
    /**
     * One block-sized buffer reused for every block. A shorter last block leaves bytes from the
     * previous block after size, which is why only the first size bytes are hashed and sent.
     */
    private final byte[] mChunkBuffer;
    /**
     * Key under which this upload's record is read, saved and deleted in the recorder.
     */
    private final String mRecorderKey;
    private final UploadOptions mUploadOptions;
    private File mFile;
    private RandomAccessFile mRandomAccessFile;
    /**
     * Server ctx for each block, indexed by offset divided by block size. It is replaced by the
     * recorded array on resume and joined in order by makeFile.
     */
    private String[] mContexts;
    private PutBlockResponse mPutBlockResponse;
    /**
     * Hex MD5 of the block just read, compared with the md5 the server returns for that block.
     */
    private String mMd5;
    private UploadItem mUploadItem;
    /**
     * Resume state: token, server IP, contexts and offset. recoveryFromRecord sets it before any
     * request, so the methods that dereference it rely on run having called that first.
     */
    private UploadFileRecord mUploadFileRecord;

    public ResumeUploader(UploadClient client, Configuration config,
                          UploadItem uploadItem, IUpCompletionHandler completionHandler, IUpProgressHandler progressHandler, UploadOptions options,
                          String recorderKey) {
        mUploadClient = client;//http通信类
        mConfiguration = config;
        mUploadItem = uploadItem;
        mRecorderKey = recorderKey;
        mFile = new File(uploadItem.getFilePath());
        mTotalSize = mFile.length();
        mKey = uploadItem.getUploadKey();
        mHeaders = new StringMap();
        mRandomAccessFile = null;
        // Wraps the caller's handler so the RandomAccessFile is closed on any completion before
        // the result is forwarded. While the file is not yet open the field is null and the close
        // is skipped.
        mUpCompletionHandler = new IUpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject response) {
                if (mRandomAccessFile != null) {
                    try {
                        mRandomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                completionHandler.complete(key, respInfo, response);
            }

        };
        // A null options argument falls back to the defaults, so callers may pass null.
        mUploadOptions = options == null ? UploadOptions.defaultOptions() : options;//控制客户端上传，如取消
        mUpProgressHandler = progressHandler;//用于反馈上传进度
        mChunkBuffer = new byte[mConfiguration.mBlockSize];
        // Ceiling division gives one slot per block: 10 MB with 4 MB blocks gives (10 + 4 - 1) / 4
        // = 3 slots, the last holding 2 MB. An empty file gives 0 slots, and nextTask goes
        // straight to makeFile.
        mContexts = new String[(int) ((mTotalSize + mConfiguration.mBlockSize - 1) / mConfiguration.mBlockSize)];
        mModifyTime = mFile.lastModified();
    }

    /**
     * A block counts as accepted only with HTTP 200, no transport error and a body that
     * PutBlockResponse.parse accepts.
     */
    private static boolean isBlockOK(ResponseInfo info, JSONObject response) {
        return info.statusCode == 200 && info.error == null && isBlockResOK(response);
    }

    private static boolean isBlockResOK(JSONObject res) {

        PutBlockResponse tokenResponse = PutBlockResponse.parse(res);

        if (tokenResponse == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for a status from 200 to 499, except 400, when the body does not parse as a block
     * reply, for example 200 with an unparsable body, or 404. nextTask treats this like needRetry
     * and resends the block; a 400, or a status of 500 or above, ends the upload unless needRetry
     * says otherwise.
     */
    private static boolean isNotChunkToXmly(ResponseInfo info, JSONObject response) {
        return info.statusCode < 500 && info.statusCode >= 200 && !isBlockResOK(response) && info.statusCode != 400;
    }

    @Override
    public void run() {

        // Recovery must run first because it sets mUploadFileRecord, which token handling and
        // record saving dereference.
        long offset = recoveryFromRecord();

        try {
            this.mRandomAccessFile = new RandomAccessFile(mFile, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The file is not open yet, so the wrapper's close is skipped. The token here is empty
            // unless a recovered record carried one.
            this.mUpCompletionHandler.complete(this.mKey, ResponseInfo.fileError(e, getToken()), null);
            return;
        }
        // Starts with retry count 0. The count is carried forward unchanged after successful
        // blocks, so mRetryMaxTime bounds retries over the whole upload rather than per block.
        this.nextTask(offset, 0);
    }

    /**
     * Fetches a new upload token with a synchronous POST of an empty form body, with file name,
     * length and upload type in the URL. It returns 0 with the token stored in mUploadFileRecord;
     * on a parse failure it ends the upload through mUpCompletionHandler with the server reply and
     * returns -1, and nextTask then stops.
     */
    private int updateToken() {

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
        String url = Constants.getUploadTokenUrl(mFile.getName(), mFile.length(), mUploadItem.getUploadType());

        if (!TextUtils.isEmpty(mUploadItem.getCallerType())) {
            url += "&callerType=" + mUploadItem.getCallerType();
        }

        Logger.i("cf_test", "updateToken:" + url);
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        ResponseInfo responseInfo = this.mUploadClient.syncSend(builder, null, null, mFile.length());

        int ret = parseTokenResponse(responseInfo);
        if (ret < 0) {
            boolean isDebug = ConstantsOpenSdk.isDebug;
            if (isDebug) {
                this.mUpCompletionHandler.complete(this.mKey, responseInfo, responseInfo.response);
            } else {
                this.mUpCompletionHandler.complete(this.mKey, responseInfo, responseInfo.response);
            }

            return -1;
        }

        return 0;
    }

    /**
     * Returns -1 for a missing JSON body, a body Gson maps to null, a negative ret or an empty
     * token. Otherwise it returns ret, which is then zero or more.
     */
    private int parseTokenResponse(ResponseInfo responseInfo) {

        JSONObject res = responseInfo.response;
        if (res == null) {
            return -1;
        }

        Type type = new TypeToken<TokenResponse>() {
        }.getType();
        Gson gson = new Gson();
        TokenResponse tokenResponse = gson.fromJson(responseInfo.response.toString(), type);

        if (tokenResponse == null) {
            return -1;
        } else if (tokenResponse.getRet() < 0 || TextUtils.isEmpty(tokenResponse.getToken())) {
            return -1;
        }

        mUploadFileRecord.setTokenResponse(tokenResponse);
        // record(0) returns at once because of its zero-offset check. The new token is held in
        // memory and persisted only with the first accepted block.
        record(0);
        return tokenResponse.getRet();
    }

    /**
     * Reads size bytes at offset into the shared buffer and sends them synchronously, so
     * completionHandler runs before this method returns. A read failure ends the upload instead of
     * calling completionHandler.
     */
    private void putBlock(long offset, int size, IProgressHandler progressHandler, ICompletionHandler completionHandler, IUpCancellationSignal progressHandler1) {

        try {
            this.mRandomAccessFile.seek(offset);
            this.mRandomAccessFile.read(this.mChunkBuffer, 0, size);

        } catch (IOException e) {
            e.printStackTrace();
            this.mUpCompletionHandler.complete(this.mKey, ResponseInfo.fileError(e, getToken()), null);
            return;
        }

        // Stored before sending so the completion handler can compare it with the digest in the
        // server's reply.
        this.mMd5 = DigestUtils.md5Hex(Arrays.copyOf(this.mChunkBuffer, size));
        String url = Constants.getUploadUrl();

        Logger.i("cf_test", "updateToken:" + url);
        // The upload URL is passed as the first parameter, and the token travels in the
        // XimaAuthorization header set by syncPostBlock.
        syncPostBlock(url, mChunkBuffer, 0, size, progressHandler, completionHandler, progressHandler1);

    }

    /**
     * Sends all block ctx values, in block order, as one body to a make-file URL. The URL is
     * chosen by whether the path is a video type, and carries the file length and extension.
     */
    private void makeFile( ICompletionHandler completionHandler, IUpCancellationSignal progressHandler) {
        // 请求体为所有分块的ctx，以逗号拼接
        String urlString = "ctxList=" + StringUtils.join(mContexts, ",");
        byte[] bodyData = urlString.getBytes();

        String url;
        if (MediaTypeUtil.isVideoFileType(mFile.getAbsolutePath())) {
            url = Constants.getMakeVideoFileUrl(mFile.length(),  MediaTypeUtil.getFileExtensions(mFile.getPath()));
        } else {
            url = Constants.getMakeNoVideoFileUrl(mFile.length(),  MediaTypeUtil.getFileExtensions(mFile.getPath()));
        }
        Logger.i("cf_test", "updateToken:" + url);
        ICompletionHandler innerCompletionHandler = new ICompletionHandler() {
            @Override
            public void complete(ResponseInfo info, JSONObject response) {
                // A failed make-file request deletes the saved record, so a later run restarts
                // from the first block. mContexts stays in memory, so a retry from nextTask still
                // sends the same list.
                if (!info.isOK()) {
                    removeRecord();
                }
                completionHandler.complete(info, response);
            }
        };
        syncPost(url, bodyData, 0, bodyData.length, null, innerCompletionHandler, progressHandler);

    }


    private void postBlock(String upToken, byte[] data, int offset, int size, IProgressHandler progressHandler, ICompletionHandler completionHandler, IUpCancellationSignal progressHandler1) {
        this.mHeaders.put("Content-Type", "application/octet-stream");
        this.mHeaders.put("XimaAuthorization", getToken());

        if (this.mUploadFileRecord != null && !TextUtils.isEmpty(this.mUploadFileRecord.getServerIp())) {
            this.mHeaders.put("x-clamper-server-ip", this.mUploadFileRecord.getServerIp());
        }

        mUploadClient.asyncPost(upToken, data, offset, size, mHeaders, getToken(), this.mTotalSize, progressHandler, completionHandler, progressHandler1);
    }

    /**
     * Sets the shared headers, posts the block synchronously and then calls completionHandler on
     * the same thread. When the record holds a server IP it is sent as x-clamper-server-ip. Once
     * that header is added, it stays in mHeaders for later requests because nothing removes it.
     */
    private void syncPostBlock(String upToken, byte[] data, int offset, int size, IProgressHandler progressHandler, ICompletionHandler completionHandler, IUpCancellationSignal progressHandler1) {
        this.mHeaders.put("Content-Type", "application/octet-stream");
        this.mHeaders.put("XimaAuthorization", getToken());

        if (this.mUploadFileRecord != null && !TextUtils.isEmpty(this.mUploadFileRecord.getServerIp())) {
            this.mHeaders.put("x-clamper-server-ip", this.mUploadFileRecord.getServerIp());
        }

        ResponseInfo info = this.mUploadClient.syncPost(upToken, data, offset, size, this.mHeaders, getToken(), this.mTotalSize, progressHandler, progressHandler1);
        completionHandler.complete(info, info.response);
    }

    private void post(String upToken, byte[] data, int offset, int size, IProgressHandler progressHandler, ICompletionHandler completionHandler, IUpCancellationSignal progressHandler1) {
        this.mHeaders.put("Content-Type", "text/plain");
        this.mHeaders.put("XimaAuthorization", getToken());

        if (this.mUploadFileRecord != null && !TextUtils.isEmpty(this.mUploadFileRecord.getServerIp())) {
            this.mHeaders.put("x-clamper-server-ip", this.mUploadFileRecord.getServerIp());
        }

        mUploadClient.asyncPost(upToken, data, offset, size, mHeaders, getToken(), this.mTotalSize, progressHandler, completionHandler, progressHandler1);
    }

    /**
     * Works like syncPostBlock but sends a text/plain body; makeFile uses it for the ctx list.
     */
    private void syncPost(String upToken, byte[] data, int offset, int size, IProgressHandler progressHandler, ICompletionHandler completionHandler, IUpCancellationSignal progressHandler1) {
        this.mHeaders.put("Content-Type", "text/plain");
        this.mHeaders.put("XimaAuthorization", getToken());

        if (this.mUploadFileRecord != null && !TextUtils.isEmpty(this.mUploadFileRecord.getServerIp())) {
            this.mHeaders.put("x-clamper-server-ip", this.mUploadFileRecord.getServerIp());
        }

        ResponseInfo info = this.mUploadClient.syncPost(upToken, data, offset, size, this.mHeaders, getToken(), this.mTotalSize, progressHandler, progressHandler1);
        completionHandler.complete(info, info.response);
    }

    /**
     * Returns the stored token, or an empty string when the record, its token reply or the token
     * is missing. nextTask treats an empty value as needing updateToken.
     */
    private String getToken() {

        if (this.mUploadFileRecord != null && this.mUploadFileRecord.getTokenResponse() != null && !TextUtils.isEmpty(this.mUploadFileRecord.getTokenResponse().getToken())) {
            return this.mUploadFileRecord.getTokenResponse().getToken();
        } else {
            return "";
        }
    }

    /**
     * Uses the full block size except at the tail: with 10 MB and 4 MB blocks, offset 8 MB leaves
     * 2 MB, so the last block is 2 MB.
     */
    private long calcBlockSize(long offset) {
        long bytesLeft = this.mTotalSize - offset;

        long blockSize = 0;
        if (bytesLeft >= this.mConfiguration.mBlockSize) {
            blockSize = this.mConfiguration.mBlockSize;
        } else {
            blockSize = bytesLeft;
        }
        return blockSize;
    }

    /**
     * Checked only at the start of each nextTask step. The same signal is also passed into each
     * request call.
     */
    private boolean isCancelled() {
        return this.mUploadOptions.cancellationSignal.isCancelled();
    }

    /**
     * One step of the upload: a cancel check, a token fetch if needed, then either make-file when
     * offset equals mTotalSize or one block at offset. Each success or retry calls nextTask again
     * from inside the completion handler, so the steps nest on the run thread.
     */
    private void nextTask(final long offset, final int retried) {

        if (isCancelled()) {
            ResponseInfo responseInfo = ResponseInfo.cancelled(getToken());
            this.mUpCompletionHandler.complete(this.mKey, responseInfo, null);
            return;
        }

        String uploadToken = getToken();
        if (uploadToken == null || TextUtils.isEmpty(uploadToken)) {
            int ret = updateToken();
            if (ret < 0) {
                return;
            }
        }

        // Equality is the end test, so offsets must advance by exactly calcBlockSize. A recovered
        // offset equal to the size goes straight to make-file.
        if (offset == this.mTotalSize) {
            makeFile( new ICompletionHandler() {
                @Override
                public void complete(ResponseInfo responseInfo, JSONObject response) {
                    responseInfo.isMakeFile = true;
                    responseInfo.retryCount = retried;
                    responseInfo.fileSize = mTotalSize;
                    if(mFile != null){
                        String fileName = mFile.getName();
                        responseInfo.fileName = fileName;

                        if(!TextUtils.isEmpty(fileName) && fileName.contains(".")){
                            String fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                            responseInfo.fileExt = fileExt;
                        }
                    }
                    UploadMsgCollector.uploadMsgEvent(responseInfo);

                    // On a broken network, waits for connectivity through netReadyHandler and ends
                    // only if the network is still down. Otherwise it falls through to the result
                    // checks below.
                    if (responseInfo.isNetworkBroken() && !AndroidNetwork.isNetWorkReady()) {
                        mUploadOptions.netReadyHandler.waitReady();
                        if (!AndroidNetwork.isNetWorkReady()) {
                            mUpCompletionHandler.complete(mKey, responseInfo, response);
                            return;
                        }
                    }

                    if (responseInfo.isOK()) {
                        // The file is assembled, so the resume record is deleted before the reply
                        // is parsed. A JsonSyntaxException leaves fileResponse null, and the
                        // result is still reported as a success.
                        removeRecord();
                        MkFileResponse fileResponse = null;
                        try {
                            Gson gson = new Gson();
                            fileResponse = gson.fromJson(response.toString(), MkFileResponse.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        responseInfo.setMkFileResponse(fileResponse);
                        mUpCompletionHandler.complete(mKey, responseInfo, response);

                    } else if (responseInfo.needRetry() && retried < mConfiguration.mRetryMaxTime + 1) {
                        nextTask(offset, retried + 1);
                    } else {
                        mUpCompletionHandler.complete(mKey, responseInfo, response);
                    }
                }
            }, this.mUploadOptions.cancellationSignal);
            return;
        }

        final int blockSize = (int) calcBlockSize(offset);


        putBlock(offset, blockSize, new IProgressHandler() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Reports progress for the whole file by adding the block's start offset
                        // to the bytes sent within the block.
                        mUpProgressHandler.progress(mKey, offset + bytesWritten, totalSize);
                    }
                }, new ICompletionHandler() {
                    @Override
                    public void complete(ResponseInfo responseInfo, JSONObject response) {

                        responseInfo.retryCount = retried;
                        responseInfo.blockSize = blockSize;
                        // Each block attempt is reported with its retry count and size before any
                        // decision is taken.
                        UploadMsgCollector.uploadMsgEvent(responseInfo);

                        if (responseInfo.isNetworkBroken() && !AndroidNetwork.isNetWorkReady()) {
                            mUploadOptions.netReadyHandler.waitReady();
                            if (!AndroidNetwork.isNetWorkReady()) {
                                mUpCompletionHandler.complete(mKey, responseInfo, response);
                                return;
                            }
                        }

                        // A cancelled request ends the upload at once, with no retry.
                        if (responseInfo.isCancelled()) {
                            mUpCompletionHandler.complete(mKey, responseInfo, response);
                            return;
                        }

                        if (!isBlockOK(responseInfo, response)) {
                            // A 401 discards the token and the saved record and restarts from
                            // offset 0. The next step then fetches a fresh token and resends every
                            // block, overwriting the old entries in mContexts.
                            if (responseInfo.statusCode == 401 && retried < mConfiguration.mRetryMaxTime) {
                                mUploadFileRecord.setTokenResponse(null);
                                removeRecord();
                                nextTask(0, retried + 1);
                                return;
                            }
                            if (isNotChunkToXmly(responseInfo, response) || responseInfo.needRetry()) {
                                if (retried < mConfiguration.mRetryMaxTime) {
                                    nextTask(offset, retried + 1);
                                    return;
                                } else {
                                    mUpCompletionHandler.complete(mKey, responseInfo, response);
                                    return;
                                }
                            } else {
                                mUpCompletionHandler.complete(mKey, responseInfo, response);
                                return;
                            }

                        }
                        if (response == null && retried < mConfiguration.mRetryMaxTime) {
                            nextTask(offset, retried + 1);
                            return;

                        } else {

                            mPutBlockResponse = PutBlockResponse.parse(response);

                            // A reply with no ctx, or whose md5 differs from the digest taken in
                            // putBlock, resends the same block while retries remain, and ends
                            // the upload once they run out.
                            if (mPutBlockResponse == null || TextUtils.isEmpty(mPutBlockResponse.getCtx()) || !mPutBlockResponse.getMd5().equals(mMd5)) {
                                if (retried < mConfiguration.mRetryMaxTime) {
                                    nextTask(offset, retried + 1);
                                    return;
                                }
                                mUpCompletionHandler.complete(mKey, ResponseInfo.fileError(new IOException("invalid block response"), getToken()), response);
                                return;
                            }
                        }

                        // Offsets advance by whole blocks, so the division yields the block index:
                        // offset 8 MB with 4 MB blocks stores the ctx in slot 2.
                        mContexts[(int) (offset / mConfiguration.mBlockSize)] = mPutBlockResponse.getCtx();
                        mUploadFileRecord.setServerIp(mPutBlockResponse.getServerIp());
                        // Saving offset plus block size marks this block as done. After the last
                        // block the saved offset equals the file size, so a restart goes straight
                        // to make-file with the recorded contexts.
                        record(offset + blockSize);

                        nextTask(offset + blockSize, retried);
                    }
                }, this.mUploadOptions.cancellationSignal);
    }



    // 从断点记录恢复上传偏移量，记录无效时从头开始
    private long recoveryFromRecord() {
        // Without a recorder, every run starts from offset 0 with a fresh record for the file.
        if (this.mConfiguration.mRecorder == null) {
            mUploadFileRecord = new UploadFileRecord(mFile);
            return 0;
        }

        UploadFileRecord uploadFileRecord = this.mConfiguration.mRecorder.get(this.mRecorderKey);
        if (uploadFileRecord == null) {
            mUploadFileRecord = new UploadFileRecord(mFile);
            return 0;
        }

        long offset = uploadFileRecord.getOffset();
        long modifyTime = uploadFileRecord.getModifyTime();
        long fileSize = uploadFileRecord.getSize();
        String[] contexts = uploadFileRecord.getContexts();
        String serverIp = uploadFileRecord.getServerIp();

        //传过来的记录不为空，文件记录有效，上传偏移量不为0，文件修改的时间一致，文件长度未变
        if (offset == 0 || modifyTime != this.mModifyTime || fileSize != this.mTotalSize || contexts == null || contexts.length == 0
                || isOutOfDate(modifyTime) || (contexts.length != 0 && !TextUtils.isEmpty(contexts[0]) && TextUtils.isEmpty(serverIp))
                ) {//文件记录无效，直接清空数据，从头开始。
            // 记录的修改时间与文件不符, 需要重新上传, ps: 源文件不能有修改
            removeRecord();
            mUploadFileRecord = new UploadFileRecord(mFile);
            return 0;
        }

        mUploadFileRecord = uploadFileRecord;
        // The recorded array replaces the one sized in the constructor, and later block indexes
        // are written into it.
        mContexts = mUploadFileRecord.getContexts();
        // A first slot that is empty or holds the literal text null makes the record unusable, so
        // it is dropped; the earlier check has already ensured the array is not empty.
        if (TextUtils.isEmpty(mContexts[0]) || "null".equals(mContexts[0])) {
            removeRecord();
            mUploadFileRecord = new UploadFileRecord(mFile);
            return 0;
        }

        return offset;
    }

    private boolean isOutOfDate(long modifyTime) {
        // Seven days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000, which fits in an int, so
        // the int product does not overflow.
        if ((System.currentTimeMillis() - modifyTime) > 7 * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the saved state for this upload's key, and does nothing without a recorder.
     * mUploadFileRecord in memory is left as it is.
     */
    private void removeRecord() {
        if (this.mConfiguration.mRecorder != null) {
            this.mConfiguration.mRecorder.del(this.mRecorderKey);
        }
    }

    /**
     * Copies the current contexts, modification time, offset and size into the record and saves it
     * under the recorder key. A zero offset is never saved, so every saved record has a positive
     * offset, which recovery requires.
     */
    private void record(long offset) {
        if (this.mConfiguration.mRecorder == null) {
            // 没有配置记录
            return;
        }

        if (offset == 0) {
            return;
        }

        if (mUploadFileRecord == null) {
            return;
        }

        mUploadFileRecord.setContexts(mContexts);
        mUploadFileRecord.setModifyTime(mModifyTime);
        mUploadFileRecord.setOffset(offset);
        mUploadFileRecord.setSize(mTotalSize);
        this.mConfiguration.mRecorder.set(this.mRecorderKey, mUploadFileRecord);
    }
}
