/*
 * Uploads one file in fixed-size blocks. The task is run again and again on a worker pool, and
 * each run restores cached progress, opens the file for reading and takes one step through
 * uploadNext. A step first makes sure a token is held, either cached in the file record or fetched
 * by updateToken. It then either reads and posts the block at offset or, once offset equals
 * fileSize, posts a merge request that lists every block context. onBlockResult and onMkFileResult
 * then advance offset, persist progress through saveRecord and requeue the task, or finish through
 * completionCallback, while offset, contexts, attempt and fileRecord carry state between runs.
 */
package upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.upload.IUpCancellationSignal;
import com.ximalaya.ting.android.upload.model.MergeFileRequest;
import com.ximalaya.ting.android.upload.model.MkFileResponseNew;
import com.ximalaya.ting.android.upload.model.PutBlockResponseNew;
import com.ximalaya.ting.android.upload.model.TokenResponse;
import com.ximalaya.ting.android.upload.model.UploadFileRecord;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.xmutil.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.CodecUtil;
import util.HeaderMap;
import util.NetworkUtil;
import util.SignatureUtil;

import download.cache.DownloadConfig;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import upload.url.UploadUrls;

import http.HttpResult;
import http.ProgressCallback;
import http.ResultCallback;
import yf.UploadClient;

import referer.ExpandTabItem;
import callback.ProgressListener;
import callback.ResponseCallback;

public final class ChunkUploadTask implements Runnable {
    public final ResponseCallback completionCallback;
    public final String fileKey;
    public final ProgressListener progressReporter;

    public final UploadClient requestFactory;
    public final DownloadConfig downloadConfig;
    public RandomAccessFile randomAccessFile;
    public File file;


    public final long fileSize; //file total  size
    public final byte[] buffer;  //chunk data pointer
    public final String uploadKey;
    public long offset;   //curent upload offset
    public final UploadOptions options;

    /**
     * Counts every block response that reaches onBlockResult, whatever its outcome.
     */
    public int responseCount = 0;
    /**
     * Set just before each token, block and merge request is sent.
     */
    public long lastRequestTime;
    /**
     * MD5 of the bytes of the block last read by putBlock; onBlockResult compares it with the md5
     * the server echoes back.
     */
    public String chunkMd5;


    /**
     * One server context per block, indexed by block number (offset / blockSize); persisted in the
     * record and sent in order in the merge request.
     */
    public String[] contexts;
    /**
     * Comes from the session id, the cached record or a random UUID made in updateToken; sent as
     * the x-tId header.
     */
    public String traceId;
    public long startTime;
    public long mergeRequestTime;
    /**
     * Equal to config.memorySize, which is also the length of buffer.
     */
    public int blockSize;
    /**
     * Retries used so far; nothing here resets it after a successful block, so
     * downloadConfig.retryCount bounds retries across all blocks and the merge together.
     */
    public int attempt;
    public UploadItem uploadItem;
    /**
     * Set to true only when loadRecord restores a usable cached record.
     */
    public boolean resumed;
    /**
     * Taken from the token response; used as the base for the block and merge URLs.
     */
    public String uploadDomain;
    public int retryCount = 0;
    public PutBlockResponseNew putBlockResponse;
    /**
     * Progress record that holds the token, multipartId and server addresses; created or restored
     * by loadRecord and written to the cache by saveRecord.
     */
    public UploadFileRecord fileRecord;

    /**
     * Reads the file length once here, so fileSize stays fixed for the life of the task, and sizes
     * buffer and contexts from config.memorySize.
     */
    public ChunkUploadTask(UploadClient requestFactory,
                           DownloadConfig config,
                           UploadItem uploadItem,
                           ResponseCallback completionHandler,
                           ProgressListener progressReporter,
                           UploadOptions options,
                           String fileKey,
                           ExpandTabItem expandTabItem) {
        this.resumed = false;
        this.requestFactory = requestFactory;
        this.downloadConfig = config;
        this.uploadItem = uploadItem;
        this.fileKey = fileKey;
        this.file = new File(uploadItem.getFilePath());
        this.fileSize = file.length();
        this.uploadKey = uploadItem.getUploadKey();
        this.randomAccessFile = null;
        // Every final outcome passes through this wrapper, which closes the RandomAccessFile
        // opened in run before handing the result on; a failure to close is only printed.
        this.completionCallback = (fkey, info, response) -> {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            completionHandler.onResult(fkey, info, response);
        };

        // The default options supply a cancellation signal that never fires and a waiter that
        // polls the network.
        if (options == null) {
            options = UploadOptions.defaultOptions();
        }
        this.options = options;
        this.progressReporter = progressReporter;
        this.blockSize = config.memorySize;
        this.buffer = new byte[config.memorySize];
        //计算出上传的块数，不够填充一个
        final int blockCount = (int) ((fileSize + this.blockSize - 1) / this.blockSize);
        this.contexts = new String[blockCount];
        startTime = 0;
        lastRequestTime = 0;
        mergeRequestTime=0;
        // When a session id is present it becomes the trace id, so updateToken keeps it instead of
        // making a UUID.
        if (!TextUtils.isEmpty(uploadItem.getSessionId())) {
            traceId = uploadItem.getSessionId();
        }
    }


    /**
     * offset is the start of the block in flight, so adding the bytes written in that block gives
     * progress through the whole file; e.g. offset 4,194,304 plus 1,000 reports 4,195,304.
     */
    private void onBlockProgress(long uploadBytes, long totalBytes) {
        progressReporter.onProgress(uploadKey, offset + uploadBytes, totalBytes);
    }

    /**
     * Handles the merge response and fills info with attempt, size, file name and extension. It
     * then finishes on success or on a network that stays down, retries by requeueing, or finishes
     * with a failure.
     */
    private void onMkFileResult(HttpResult info, JSONObject response) {
        reportError(info, "mkfile");
        info.makeFile = true;
        info.retryCount = attempt;
        info.fileSize = fileSize;
        File file = this.file;
        if (file != null) {
            String object = file.getName();
            info.fileName = object;
            if (!TextUtils.isEmpty(object) && info.fileName.contains(".")) {
                // The extension keeps its dot here, so "a.mp3" gives ".mp3", unlike
                // buildMergeRequest, which drops the dot.
                info.fileExtension = info.fileName.substring(info.fileName.lastIndexOf("."));
            }
        }
        //网络不可用时等待恢复，仍不可用则直接返回
        if (info.isNetworkBroken() && !NetworkUtil.isNetworkAvailable()) {
            options.waiter.waitForRetry();
            if (!NetworkUtil.isNetworkAvailable()) {
                logStep(info, "mkfile");
                reportFailure(info, "mkfile");
                completionCallback.onResult(uploadKey, info, response);
                return;
            }
        }

        // On success the cached record is deleted because the upload is complete. The merge data
        // is read from the response's data field, and if it cannot be parsed, mkFileResponseNew is
        // left null while the result is still delivered.
        if (info.isOK()) {
            clearRecord();

            MkFileResponseNew mkFileResponse = null;
            try {
                Gson gson = new Gson();
                String data = response.optString("data");
                mkFileResponse = gson.fromJson(data, MkFileResponseNew.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            info.mkFileResponseNew = mkFileResponse;
            logStep(info, "mkfile");
            reportFailure(info, "mkfile");
            completionCallback.onResult(uploadKey, info, response);
            return;
        }


        // Status -1001 is never retried; any other failure is retried while attempt is below the
        // limit. The requeued run sends the merge again because offset still equals fileSize.
        if (info.statusCode != -1001 && attempt < downloadConfig.retryCount) {
            attempt += 1;
            requeue();
        }else {
            logStep(info, "mkfile");
            reportFailure(info, "mkfile");
            completionCallback.onResult(uploadKey, info, response);
        }

    }

    /**
     * Decides what follows a block upload. It finishes, retries the same block by requeueing
     * without moving offset, or stores the block context, advances offset and requeues for the
     * next block; every retry uses up one attempt.
     */
    private void onBlockResult(int blockSize, HttpResult info, JSONObject response) {
        info.retryCount = attempt;
        info.blockLength = blockSize;
        responseCount += 1;
        if (info.isNetworkBroken() && !NetworkUtil.isNetworkAvailable()) {
            options.waiter.waitForRetry();
            if (!NetworkUtil.isNetworkAvailable()) {
                logStep(info, "blk");
                reportFailure(info, "blk");
                completionCallback.onResult(uploadKey, info, response);
                return;
            }
        }


        // A cancelled result is delivered without clearing the record, so the cached progress
        // stays available for a later resume.
        if (info.isCancelled()) {
            completionCallback.onResult(uploadKey, info, response);
            return;
        }

        if (isSuccessResponse(info, response)) {
            if (response == null && attempt < downloadConfig.retryCount) {
                attempt += 1;
                retryCount += 1;
                logStep(info, "blk");
                requeue();
                return;
            }

            putBlockResponse = PutBlockResponseNew.parse(response);
            // A block is accepted only when the response carries a context and echoes the MD5 of
            // the bytes that were sent; otherwise the same block is sent again.
            if (putBlockResponse == null ||
                    TextUtils.isEmpty(putBlockResponse.getCtx()) ||
                    !putBlockResponse.getMd5().equals(chunkMd5)) { //分片 md5校验失败
                Logger.e("cf_test", "mMd5__错误————————" + (putBlockResponse == null ? "" : putBlockResponse.getMd5()));

                if (attempt < downloadConfig.retryCount) {
                    attempt += 1;
                    retryCount += 1;
                    logStep(info, "blk");
                    requeue();
                    return;
                } else {
                    //超出可以重试的次数，返回错误结果
                    clearRecord();
                    // An invalid-response result replaces info, and since the record was just
                    // cleared, a later upload starts again from the first block.
                    HttpResult result = HttpResult.invalidResponse();
                    logStep(result, "blk");
                    reportFailure(result, "blk");
                    completionCallback.onResult(uploadKey, result, response);
                    return;
                }
            } else { //相应结果有效，回调
                // The slot is the block number, so offset 8,388,608 with blockSize 4,194,304
                // stores into contexts[2]; this has to happen before offset advances below.
                this.contexts[(int) (offset / this.blockSize)] = putBlockResponse.getCtx();
                // Server and CDN addresses are refreshed from every block, while multipartId is
                // kept from the first block that supplies one; later block and merge requests send
                // it.
                if (fileRecord != null) {
                    fileRecord.setServerIp(putBlockResponse.getServerIp());
                    fileRecord.setCdnIp(putBlockResponse.getCndIp());
                    if (TextUtils.isEmpty(fileRecord.getMultipartId())) {
                        fileRecord.setMultipartId(putBlockResponse.getMultipartId());
                    }
                }
                logStep(info, "blk");
                // offset grows by the size actually sent, so the short last block lands exactly on
                // fileSize, which uploadNext takes as the signal to merge.
                offset += blockSize;
                //更新拆分缓存
                saveRecord(offset);
                requeue();
            }
        } else {

            // On 401 the stored token and the cached record are dropped; getToken then returns
            // empty, so the requeued run calls updateToken for a new token before sending this
            // block again.
            if ((info.statusCode == 401 && attempt < downloadConfig.retryCount)) {
                if (this.fileRecord != null) {
                    this.fileRecord.setTokenResponse(null);//权限错误时token清空
                }
                clearRecord();//清除缓存,重新获取token，
                attempt += 1;
                retryCount += 1;
                logStep(info, "blk");
                requeue();
                return;
            }

            // 非200 或者  code 非 000000 可以重试
            if ((isRetryableResponse(info, response) || info.needRetry())
                    && attempt < downloadConfig.retryCount) {
                attempt += 1;
                retryCount += 1;
                logStep(info, "blk");
                requeue();
                return;
            }
            // Out of retries, or the error is not retryable: the record is deleted so the next
            // attempt at this file starts over.
            clearRecord(); // 清除缓存
            reportError(info, "blk");
            logStep(info, "blk");
            reportFailure(info, "blk");
            completionCallback.onResult(uploadKey, info, response);
        }

    }

    /**
     * Any failed merge deletes the cached record before the result is passed on; on success
     * onMkFileResult deletes the record itself.
     */
    private void onMergeResult(final ResultCallback completionHandler, HttpResult info, JSONObject response) {
        if (!info.isOK()) {//失败或经历错误都清除缓存
            clearRecord(); // 清除
        }
        completionHandler.onComplete(info, response);
    }
    /**
     * True for a status from 200 to 499, other than 400, whose body lacks the success code, such
     * as 200 with another code or 403; 5xx and statuses below 200 are left to info.needRetry() in
     * onBlockResult.
     */
    public final boolean isRetryableResponse(HttpResult info, JSONObject response) {
//      request error
        return (info.statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR
                && info.statusCode >= HttpURLConnection.HTTP_OK)
                && !isSuccessCode(response)
                && info.statusCode != HttpURLConnection.HTTP_BAD_REQUEST;
    }

    /**
     * All four conditions must hold: HTTP 200, no error code and no error message on info, and a
     * body whose code equals "000000".
     */
    public final boolean isSuccessResponse(HttpResult info, JSONObject response) {
        return info.statusCode == HttpURLConnection.HTTP_OK
                && info.errorCode == 0
                && info.errorMessage == null
                && isSuccessCode(response);
    }

    /**
     * A body that does not parse as a block response counts as not successful.
     */
    public final boolean isSuccessCode(JSONObject response) {
        PutBlockResponseNew putBlockResponse = PutBlockResponseNew.parse(response);
        return putBlockResponse != null && "000000".equals(putBlockResponse.getCode());
    }

    public final void logStep(HttpResult info, String action) {
    }

    public final void reportFailure(HttpResult info, String act) {
    }

    public final void reportError(HttpResult info, String s) {
    }

    /**
     * Submits this same task again through UploadManager.submitRunnable; state stays on the
     * object, and run skips loadRecord while offset is non-zero.
     */
    public final void requeue() {
        UploadManager.submitRunnable(this);
    }



    //判断拆分是否要继续
    public final boolean isCancelled() {
        return options.cancellationSignal.isCancelled();
    }


    /**
     * Returns -1 for a missing response, ret 50001, a negative ret or an empty token. Otherwise it
     * stores the response in the record, takes uploadDomain for later URLs and returns ret.
     */
    public final int applyToken(TokenResponse response) {
        if (response == null || response.getRet() == 50001 || response.getRet() < 0 || TextUtils.isEmpty(response.getToken())) {
            return -1;
        } else {
            if(fileRecord != null){
                fileRecord.setTokenResponse(response) ;
            }
            uploadDomain = response.getUploadDomain();
            saveRecord(0);
            return response.getRet();
        }
    }

    /**
     * 缓存已传进度
     *
     * @param offset 传入的偏移量
     */
    public final void saveRecord(long offset) {
        // Nothing is written without a cache provider or a record, or at offset 0, so every record
        // written here describes at least one uploaded block.
        if (this.downloadConfig.cacheProvider == null || offset == 0 || fileRecord == null) {
            return;
        }
        // Stores the contexts, size, offset, time and trace id that loadRecord checks before it
        // allows a resume.
        fileRecord.setContexts(contexts);
        fileRecord.setModifyTime(System.currentTimeMillis());
        fileRecord.setOffset(offset);
        fileRecord.setSize(fileSize);
        fileRecord.setTraceId(traceId);
        this.downloadConfig.cacheProvider.put(fileKey, fileRecord);
    }

    /**
     * Returns the offset to resume from and always leaves fileRecord set. A cached record is used
     * only if its offset is non-zero, its size matches, it has contexts, it is no older than seven
     * days, a set first context comes with a server ip, and that first context is real; otherwise
     * it is deleted and the upload starts at 0.
     */
    public final long loadRecord() {
        if (downloadConfig.cacheProvider == null) {
            if (fileRecord == null) {
                fileRecord = new UploadFileRecord(file);
            }
            return 0;
        }
        UploadFileRecord record = downloadConfig.cacheProvider.get(fileKey);
        if (record == null) { // 还未记录，或者已被删除
            fileRecord = new UploadFileRecord(file);
            return 0;
        } else {
            long recOffset = record.getOffset();
            long recordTime = record.getModifyTime();
            long recordSize = record.getSize();
            String[] recordCtx = record.getContexts();
            String serverIp = record.getServerIp();
            if (recOffset == 0
                    || recordSize != fileSize
                    || recordCtx == null
                    || recordCtx.length == 0
                    || isExpired(recordTime)
                    || ((!TextUtils.isEmpty(recordCtx[0]) && TextUtils.isEmpty(serverIp)))
                    ) { // 无效了
                clearRecord();
                fileRecord = new UploadFileRecord(file);
                return 0;
            }
            fileRecord = record;
            // contexts is replaced with the record's array, so the contexts of blocks sent before
            // the interruption go into the merge request.
            contexts = fileRecord.getContexts();
            if (fileRecord.getTokenResponse() != null) {
                uploadDomain = fileRecord.getTokenResponse().getUploadDomain();
            }
            if (TextUtils.isEmpty(traceId)) {
                traceId = fileRecord.getTraceId();
            }
            // The first slot must hold a real context; the literal "null" is treated like an empty
            // slot.
            if (!TextUtils.isEmpty(contexts[0]) && !"null".equals(contexts[0])) {
                resumed = true;
                return recOffset;
            } else {
                clearRecord();
                fileRecord = new UploadFileRecord(file);
                return 0;
            }
        }
    }

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is seven days; a record exactly that old is
     * not yet expired.
     */
    public final boolean isExpired(long time) {
        long now = System.currentTimeMillis();
        return (now - time) > 7 * 24 * 60 * 60 * 1000;
    }


    /**
     * Size of the block that starts at offset: a full blockSize, or the remainder for the last
     * block; e.g. fileSize 10,000,000, blockSize 4,194,304 and offset 8,388,608 give 1,611,392.
     */
    public final long nextChunkSize(long offset) {
        long left = fileSize - offset;
        long blockSize = this.blockSize;
        return left >= blockSize ? blockSize : left;
    }

    /**
     * The signature-headers entry names the three headers covered by the signature. The
     * authorization header carries getToken(), which is empty when no token is held, and if the
     * name cannot be encoded, the file-name header is left out.
     */
    public final Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-xfm-signature-headers", "x-xfm-app-key,x-xfm-upload-type,x-xfm-upload-file-name");
        headers.put("x-xfm-app-key", uploadItem.getCallerTypeNew());
        headers.put("x-xfm-upload-type", uploadItem.getUploadTypeNew());
        headers.put("XimaAuthorization", getToken());
        try {
            headers.put("x-xfm-upload-file-name", URLEncoder.encode(file.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * Deletes only the cached copy for fileKey; fileRecord in memory is kept.
     */
    public final void clearRecord() {
        if (downloadConfig.cacheProvider == null) {
            return;
        }
        downloadConfig.cacheProvider.delete(fileKey);
    }

    public final String getUid() {
        return "0";
    }

    /**
     * Builds and sends the merge request. The signature covers the signed headers, the uid and ts
     * query and the exact JSON body string that is later posted. The trace id, server ip and
     * single-block flag are added after signing, and a file no larger than one block is marked as
     * single.
     */
    public final void makeFile(ResultCallback completionHandler,IUpCancellationSignal cancellationSignal) {
        Map<String, String> headers = buildHeaders();
        Map<String, String> params = new HashMap<>();
        mergeRequestTime = System.currentTimeMillis();
        params.put("uid", getUid());
        params.put("ts", mergeRequestTime + "");
        // Without a record, multipartId falls back to an empty string.
        MergeFileRequest fileRequest = buildMergeRequest(fileRecord != null ? fileRecord.getMultipartId() : "");
        final String body = new Gson().toJson(fileRequest);
        headers.put("x-xfm-signature", SignatureUtil.sign(headers, params, "POST", body, TextUtils.isEmpty(uploadItem.getAppSecret()) ? SignatureUtil.getAppSecret(uploadItem.getCallerTypeNew()) : uploadItem.getAppSecret()));
        if (!TextUtils.isEmpty(traceId)) {
            headers.put("x-tId", traceId);
        }
        if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getServerIp())) {
            headers.put("x-xfm-upload-server-ip", fileRecord.getServerIp());
        }
        if (fileSize <= blockSize) {
            headers.put("x-xfm-upload-single", String.valueOf(true));
        }
        String url = UploadUrls.getMergeUploadUrl(uploadDomain) + "?" + CodecUtil.buildQuery(params);
        Logger.i("cf_test","makeFile:"+url);
        ResultCallback temCallback = (info, response) -> {
            onMergeResult(completionHandler, info, response);
        };
        // lastRequestTime uses the same timestamp that is sent as ts.
        lastRequestTime = mergeRequestTime;
        postJson(url, body, headers, temCallback, cancellationSignal);
    }

    /**
     * Sends the JSON body with the token and fileSize through requestFactory.execute, then passes
     * the result and its parsed response to the handler on the same thread before returning.
     */
    public final void postJson(String url,
                   String bodyJson,
                   Map<String, String> headers,
                   ResultCallback completionHandler,
                   IUpCancellationSignal cancellationSignal) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyJson);
        HttpResult info = requestFactory.execute(new Request.Builder().url(url).post(body), SignatureUtil.toHeaderMap(headers), getToken(), fileSize);
        completionHandler.onComplete(info, info.response);
    }

    /**
     * Posts the first size bytes of body as an octet stream; passing size lets the full-length
     * buffer serve a short last block without a copy.
     */
    public final void postBlock(String url,
                   byte[] body,
                   int size,
                   Map<String, String> headers,
                   final ProgressCallback progressCallback,
                   ResultCallback completionHandler,
                   IUpCancellationSignal cancellationSignal) {
        headers.put("Content-Type", "application/octet-stream");
        HttpResult info = requestFactory.upload(url, body, 0, size, SignatureUtil.toHeaderMap(headers), getToken(), fileSize, progressCallback, cancellationSignal);
        completionHandler.onComplete(info, info.response);
    }

    /**
     * The context list keeps block order, with index i holding block i; the extension here drops
     * the dot, so "a.tar.gz" gives "gz".
     */
    public final MergeFileRequest buildMergeRequest(String multipartId) {
        final MergeFileRequest mergeFileRequest = new MergeFileRequest();
        mergeFileRequest.setFileSize(fileSize);
        mergeFileRequest.setCtxList(new ArrayList<String>(Arrays.asList(contexts)));
        if (!TextUtils.isEmpty(file.getName()) && file.getName().contains(".")) {
            mergeFileRequest.setFileExtName(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        }
        mergeFileRequest.setUploadType(uploadItem.getUploadTypeNew());
        mergeFileRequest.setDeviceType("android");
        mergeFileRequest.setFileName(file.getName());
        mergeFileRequest.setAppkey(uploadItem.getCallerTypeNew());
        mergeFileRequest.setMultipartId(multipartId);
        // The adaptor flag is sent only when it is true, as the string "true".
        if (uploadItem.isAdaptorOld()) {
            mergeFileRequest.setAdaptorOld(String.valueOf(uploadItem.isAdaptorOld()));
        }
        return mergeFileRequest;
    }

    /**
     * Never returns null: it gives the record's token, or an empty string when there is no record
     * or token.
     */
    public final String getToken() {
        if (fileRecord != null
                && fileRecord.getTokenResponse() != null
                && !TextUtils.isEmpty(fileRecord.getTokenResponse().getToken())) {
            return fileRecord.getTokenResponse().getToken();
        }
        return "";
    }


    /**
     * Runs one step of the upload. A cancel ends with a cancelled result; otherwise a token must
     * be held or fetched, and a failed fetch has already delivered its result inside updateToken.
     * Then offset == fileSize sends the merge, and any other offset sends the next block.
     */
    public final void uploadNext() {
        if (isCancelled()) {
            HttpResult info = HttpResult.cancelled(getToken());
            completionCallback.onResult(uploadKey, info, null);
        } else if ((getToken() != null && !TextUtils.isEmpty(getToken()))
                || updateToken() >= 0) { //缓存有关键的token 值

            if (offset == fileSize) { //所有块已上传，请求合并文件
                makeFile((result, json) -> onMkFileResult(result, json), options.cancellationSignal);
            } else {
                final long chunkSize = nextChunkSize(offset);
                final ProgressCallback progressCallback = (long bytesWritten, long totalBytesWritten) -> {
                    onBlockProgress(bytesWritten, totalBytesWritten);
                };
                final int size = (int) chunkSize;
                final ResultCallback completionHandler = (info, response) -> onBlockResult(size, info, response);
                final Map<String, String> headers = buildHeaders();
                final Map<String, String> params = new HashMap<String, String>();
                // chunks is the total number of blocks and chunk is the zero-based index, so
                // offset 4,194,304 with blockSize 4,194,304 is chunk 1.
                params.put("chunks", String.valueOf(contexts.length));
                params.put("chunk", String.valueOf((int) (offset / blockSize)));

                if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getMultipartId())) {
                    params.put("multipartId", fileRecord.getMultipartId());
                }
                params.put("uid", getUid());
                params.put("ts", System.currentTimeMillis() + "");
                // The block signature uses an empty body string, so the block bytes are not part
                // of it; x-tId and the server ip are added after signing.
                headers.put("x-xfm-signature", SignatureUtil.sign(headers, params, "POST", "", TextUtils.isEmpty(uploadItem.getAppSecret()) ? SignatureUtil.getAppSecret(uploadItem.getCallerTypeNew()) : uploadItem.getAppSecret()));
                if (!TextUtils.isEmpty(traceId)) {
                    headers.put("x-tId", traceId);
                }
                if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getServerIp())) {
                    headers.put("x-xfm-upload-server-ip", fileRecord.getServerIp());
                }
                putBlock(headers, params, offset, size, progressCallback, completionHandler, options.cancellationSignal);
            }
        }
    }

    /**
     * Reads the block at offset into the shared buffer, hashes exactly size bytes for the MD5
     * check in onBlockResult, then posts it; a read error finishes the upload.
     */
    public final void putBlock(Map<String, String> headers, Map<String, String> params, long offset, int size, final ProgressCallback progressCallback, ResultCallback completionHandler, IUpCancellationSignal cancellationSignal) {
        try {
            randomAccessFile.seek(offset);
            randomAccessFile.read(buffer, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
            completionCallback.onResult(uploadKey, HttpResult.fromException(e, getToken()), null);
            return;
        }


        // A short last block is copied first because hashing the whole buffer would include
        // leftover bytes past size.
        if (blockSize != size) {
            byte[] bufferBytes = new byte[size];
            System.arraycopy(buffer, 0, bufferBytes, 0, size);
            chunkMd5 = CodecUtil.md5(bufferBytes);
            Logger.e("cf_test", "数据不够一个容器");
        } else {
            chunkMd5 = CodecUtil.md5(buffer);
            Logger.e("cf_test", "刚刚够:_" + chunkMd5);
        }

        String url = UploadUrls.getBlockUploadUrl(uploadDomain) + "?" + CodecUtil.buildQuery(params);
        Logger.i("cf_test","putBlock:"+url);
        // Set only if still zero; updateToken also sets it when it fetches a token.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        lastRequestTime = System.currentTimeMillis();

        postBlock(url, buffer, size, headers, progressCallback, completionHandler, cancellationSignal);

    }


    /**
     * Fetches a token on this thread. It posts an empty form to the token URL, with the file name,
     * size, upload type, caller type, uid and ts as query parameters, then parses and applies the
     * result. On failure it delivers the final result itself and returns -1, so callers must not
     * report it again.
     */
    public final int updateToken() {
        if (TextUtils.isEmpty(traceId)) {
            traceId = UUID.randomUUID().toString();
        }
        if (UploadManager.instance != null) {
            UploadManager.instance.getClass();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");

        final Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("fileName", URLEncoder.encode(file.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("fileSize", file.length() + "");
        params.put("uploadType", this.uploadItem.getUploadTypeNew());
        if (!TextUtils.isEmpty(uploadItem.getCallerTypeNew())) {
            params.put("callerType", uploadItem.getCallerTypeNew());
        }
        params.put("uid", getUid());
        startTime = System.currentTimeMillis();
        params.put("ts", startTime + "");
        String path = UploadUrls.getTokenUploadUrl() + "?" + CodecUtil.buildQuery(params);
        Logger.i("cf_test","updateToken:"+path);
        Request.Builder request = new Request.Builder().url(path).post(body);
        lastRequestTime = startTime;
        HeaderMap headers = new HeaderMap();
        if (!TextUtils.isEmpty(traceId)) {
            headers.put("x-tId", traceId);
        }
        HttpResult info = requestFactory.execute(request, headers, null, file.length());
        if (parseToken(info) < 0) {
            completionCallback.onResult(uploadKey, info, info.response);
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 when there is no result or no response body. Otherwise it deserializes the whole
     * response as a TokenResponse; a parse failure leaves null, and applyToken turns that into -1,
     * while a non-zero errorCode is reported but parsing still goes on.
     */
    public final int parseToken(HttpResult info) {
        if (info == null || info.response == null) {
            logStep(info, "token");
            reportFailure(info, "token");
            reportError(info, "token");
            return -1;
        }

        logStep(info, "token");
        if (info.errorCode != 0) {
            reportError(info, "token");
            reportFailure(info, "token");
        }
        Type type = new TypeToken<TokenResponse>() {
        }.getType();
        TokenResponse responce = null;
        try {
            Gson gson = new Gson();
            String value = info.response.toString();
            responce = gson.fromJson(value, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return applyToken(responce);
    }

    /**
     * A run reads the cache only while offset is 0, so later runs keep their progress in memory.
     * The file is opened once and stays open until completionCallback closes it, and a failure to
     * open finishes the upload.
     */
    @Override
    public void run() {
        if (this.offset == 0) { //如果未获取上传进度，再去缓存中读取
            this.offset = loadRecord();
        }
        if (randomAccessFile == null) { //避免重复读取
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                completionCallback.onResult(uploadKey, HttpResult.fromException(e, getToken()), null);
                return;
            }
        }
        uploadNext();
    }
}
