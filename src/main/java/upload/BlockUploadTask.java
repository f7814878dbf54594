/*
 * Uploads one local file in fixed-size blocks and can resume from a stored record. Each run()
 * loads any saved offset, opens the file once, and then uploadNext does one step: it fetches a
 * token if none is held, sends the next block, or posts the list of block contexts to build the
 * file once every byte is sent. Each block's result callback checks the returned ctx and md5,
 * stores the ctx, saves the record and queues the same task again through UploadManager, so
 * progress lives in the fields between runs. Every final result goes through a wrapping callback,
 * which closes the file first.
 */
package upload;

import android.text.TextUtils;

import util.CodecUtil;
import util.FileUtil2;
import util.HeaderMap;
import util.NetworkUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.upload.IUpCancellationSignal;
import com.ximalaya.ting.android.upload.model.MkFileResponse;
import com.ximalaya.ting.android.upload.model.PutBlockResponse;
import com.ximalaya.ting.android.upload.model.TokenResponse;
import com.ximalaya.ting.android.upload.model.UploadFileRecord;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.xmutil.Logger;

import download.cache.DownloadConfig;
import download.cache.UploadRecordStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import upload.url.UploadUrls;

import stat.StatReporter;

import http.HttpResult;
import http.ProgressCallback;
import http.ResultCallback;
import yf.UploadClient;

import callback.ProgressListener;
import callback.ResponseCallback;

/**
 * 分块上传
 */
public final class BlockUploadTask implements Runnable {
    /**
     * Read once in the constructor. The merge starts when uploadedBytes equals this value, and a
     * stored record with a different size is thrown away.
     */
    private final long fileSize; // 文件总大小
    private final String uploadKey; // 上传key值 用于区分文件
    private final HeaderMap headers; // 头信息
    private final File file;
    /**
     * The same key is used to load, save and delete this file's UploadFileRecord in the cache
     * provider.
     */
    private final String recordKey; //缓存文件记录的key

    private final DownloadConfig uploadConfig;
    private final UploadClient uploadClient;
    /**
     * One buffer of blockSize bytes is reused for every block; only the first length bytes read
     * are hashed and sent.
     */
    private final byte[] blockBuffer; //分块缓存

    /**
     * There is one slot per block, indexed by offset / blockSize, and the slots are joined with
     * commas for the merge request. A resumed record replaces this array with its stored one.
     */
    private String[] contexts; //块对应的ctx
    /**
     * Holds the sum of confirmed block lengths. Zero means run() still has to check the stored
     * record.
     */
    private long uploadedBytes = 0; // 已上传的字节数

    private final ProgressListener progressListener;
    private final ResponseCallback callback;
    private final UploadOptions session;
    /**
     * Used only to build the block and merge URLs. The authorization header comes instead from
     * getToken2, which reads the token kept in fileRecord.
     */
    private String token;

    private final long lastModified; // 文件的最后修改时间
    private UploadItem uploadItem; // 上传文件类
    /**
     * Compared with the md5 the server returns for the same block.
     */
    private String blockContext;   // 当前块的md5

    /**
     * Stays null when there is no cache provider, until an accepted token response creates it.
     */
    private UploadFileRecord fileRecord; // 上传记录

    private PutBlockResponse putBlockResponse; // 块上传的返回

    private int blockSize; // 每块的大小
    /**
     * Counts retries for the whole file. Every block and the merge share it, and it is never
     * reset.
     */
    private int retryCount; // 重试次数
    /**
     * Opened by run() when first needed and closed by the wrapping callback on the final result.
     */
    private RandomAccessFile randomAccessFile; // 用于读取文件


    public BlockUploadTask(UploadClient uploadClient, DownloadConfig config, UploadItem task,
            final ResponseCallback callback, ProgressListener progressListener, UploadOptions option, String recordKey, String token) {
        this.uploadClient = uploadClient;
        uploadConfig = config;
        uploadItem = task;
        this.recordKey = recordKey;
        file = new File(task.getFilePath());
        fileSize = file.length();
        uploadKey = task.getUploadKey();
        headers = new HeaderMap();
        randomAccessFile = null;

        // Every final result closes the open file before it is passed to the caller's callback.
        this.callback = new ResponseCallback() {
            @Override
            public void onResult(String uploadKey, HttpResult status, JSONObject obj) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(uploadKey, status, obj);
            }
        };
        // The cancellation signal and the network waiter are read from these options, so they must
        // be set here.
        this.session = option != null ? option : UploadOptions.defaultOptions();
        this.progressListener = progressListener;
        // blockSize must be positive and set before the buffer and slot array are sized. The slot
        // count rounds up: a 10 MB file with 4 MB blocks gives (10 + 4 - 1) / 4 = 3 slots, and the
        // last slot holds 2 MB.
        initBlockSize();
        blockBuffer = new byte[blockSize];
        //设置context集合
        contexts = new String[(int) ((fileSize + blockSize - 1) / blockSize)];
        lastModified = file.lastModified();
        this.token = token;
    }


    /**
     * A 200 whose body PutBlockResponse cannot parse does not count as success.
     */
    private static boolean isSuccessfulResponse(HttpResult status, JSONObject obj) {
        return status.statusCode == 200 && status.errorMessage == null && hasBlockResponse(obj);
    }

    private static boolean hasBlockResponse(JSONObject obj) {
        return PutBlockResponse.parse(obj) != null;
    }

    /**
     * True for codes 200 to 499, except 400, when the body has no block response, e.g. a 200 with
     * an unparsable body or a 403. Codes of 500 and up are not covered by this rule, though
     * status.needRetry() may still allow a retry.
     */
    private static boolean isRetryableResponse(HttpResult status, JSONObject obj) {
        return status.statusCode < 500 && status.statusCode >= 200 && !hasBlockResponse(obj) && status.statusCode != 400;
    }

    private void initBlockSize() {
        blockSize = uploadConfig.memorySize;
    }

    private boolean isCancelled() {
        return session.cancellationSignal.isCancelled();
    }

    /**
     * 是否过期
     */
    private boolean isRecordExpired(long updateTime) {
        // 604800000 ms is 7 × 24 × 3600 × 1000, so a record not updated for more than seven days
        // counts as expired.
        return System.currentTimeMillis() - updateTime > 604800000L;
    }

    /**
     * 提交所有块的ctx，合成文件
     *
     * @param resultCallback
     * @param cancellationSignal
     */
    private void refreshToken(final ResultCallback resultCallback,
            IUpCancellationSignal cancellationSignal) {
        // Sends the merge request. The body is ctxList= followed by every block ctx in order, e.g.
        // ctxList=a,b,c for three blocks, so every slot must be filled first.
        String contentPost = "ctxList=" + CodecUtil.join(contexts, ",");
        //字节流
        byte[] contentPostBytes = contentPost.getBytes();
        // 确定文件是否为视频
        boolean isVideo = FileUtil2.isVideo(file.getAbsolutePath());
        // Video files use a separate merge URL. Both URLs take the constructor token, the file
        // length and the extension.
        String query = isVideo ?
                UploadUrls.getVideoMkfileUrl(token, file.length(), FileUtil2.getFileExtension(file.getPath())) :
                UploadUrls.getMkfileUrl(token, file.length(), FileUtil2.getFileExtension(file.getPath()));
        Logger.i("cf_test", "updateToken:" + query);
        // A failed merge deletes the stored record, so a later attempt starts from the first block
        // and does not reuse the contexts.
        ResultCallback resRecordCallback = new ResultCallback() {
            @Override
            public void onComplete(HttpResult status, JSONObject obj) {
                if (!status.isOK()) {
                    // 若非成功 就删除上传记录
                    discardRecord();
                }
                resultCallback.onComplete(status, obj);
            }
        };
        // postPlain calls the callback before it returns, so resultCallback has run by the time
        // this method ends.
        postPlain(query, contentPostBytes, 0, contentPostBytes.length, null, resRecordCallback,
                cancellationSignal);
    }

    /**
     * The blockSize parameter hides the field of the same name; the length check below uses the
     * field.
     */
    private void uploadBlock(final long offset, final int blockSize, ProgressCallback onProgress,
            ResultCallback onResult, IUpCancellationSignal cancellationSignal) {
        int length;
        try {
            // Seeking each time lets a resumed upload or a resent block read from its own offset.
            randomAccessFile.seek(offset);
            length = randomAccessFile.read(blockBuffer, 0, blockSize);
            Logger.e("cf_test", "blockSize:" + "___" + blockSize + "____" + "length:" + "__" + length);
        } catch (IOException e) {
            e.printStackTrace();
            // A read error ends the whole upload through the wrapping callback.
            callback.onResult(uploadKey, HttpResult.fromException(e, getToken2()),
                    null);
            return;
        }

        // A short read, usually the last block, is copied out so the md5 covers only the bytes
        // read and not leftovers from an earlier block. For example, 2 MB read into a 4 MB buffer
        // hashes only those 2 MB.
        if (this.blockSize != length) {
            byte[] blockBuffer2 = new byte[length];
            System.arraycopy(blockBuffer, 0, blockBuffer2, 0, length);
            blockContext = CodecUtil.md5(blockBuffer2); //计算文件分块md5
            Logger.e("cf_test", "数据不够一个容器");
        } else {
            blockContext = CodecUtil.md5(blockBuffer); //计算文件分块md5
            Logger.e("cf_test", "刚刚够:_" + blockContext);
        }

        String query = UploadUrls.getMkblkUrl(token); //块上传地址
        Logger.i("cf_test", "updateToken:" + query);
        // Only the first length bytes of the buffer are sent.
        postBinary(query, blockBuffer, 0, length, onProgress, onResult, cancellationSignal);

    }

    /**
     * Nothing is written when there is no provider, no record or a zero length. The saveRecord(0)
     * call in handleTokenResponse therefore stores nothing, and the token reaches the store with
     * the first saved block.
     */
    private void saveRecord(long uploadedLength) {
        if (uploadConfig.cacheProvider != null && uploadedLength != 0 && fileRecord != null) {
            fileRecord.setContexts(contexts);
            fileRecord.setModifyTime(System.currentTimeMillis());
            fileRecord.setOffset(uploadedLength);
            fileRecord.setSize(fileSize);

            // 按recordKey保存上传记录
            uploadConfig.cacheProvider.put(recordKey, fileRecord);
        }
    }

    /**
     * Returns the offset to resume from and sets fileRecord, or returns 0 to start over. With no
     * provider, fileRecord stays null; with no stored record, a fresh one is made.
     */
    private long loadRecordOffset() {
        // 缓存提供者
        UploadRecordStore cacheProvider = uploadConfig.cacheProvider;
        if (cacheProvider == null) {
            return 0;
        }

        // 根据recordKey 取上一次的上传记录
        UploadFileRecord record = cacheProvider.get(recordKey);
        if (record == null) {
            fileRecord = new UploadFileRecord(file);
            return 0;
        }
        long offset = record.getOffset(); // 已经上传的字节数
        long updateTime = record.getModifyTime();
        long fileSize = record.getSize();
        String[] contexts = record.getContexts();
        String serverIp = record.getServerIp();
        // The record is dropped if nothing was uploaded, the size differs, it has no contexts, it
        // is more than seven days old, or its first context is set but no server IP was saved.
        if (offset == 0 || fileSize != this.fileSize || contexts == null
                || contexts.length == 0 ||//长度为0
                isRecordExpired(updateTime) ||//过期
                !TextUtils.isEmpty(contexts[0])
                        && TextUtils.isEmpty(serverIp)) {
            // 移出缓存
            removeRecord();
            fileRecord = new UploadFileRecord(file);
            return 0;
        }
        // The stored slot array is used as-is. Its indexes only match if blockSize is the same as
        // when it was saved.
        fileRecord = record;
        this.contexts = record.getContexts();
        // A first slot that is empty or holds the text "null" has no usable ctx, so the upload
        // restarts from zero.
        if (TextUtils.isEmpty(this.contexts[0]) || "null".equals(this.contexts[0])) {
            removeRecord();
            fileRecord = new UploadFileRecord(file);
            return 0;
        }
        return offset;
    }

    private void removeRecord() {
        if (uploadConfig.cacheProvider != null) {
            uploadConfig.cacheProvider.delete(recordKey);
        }
    }

    /**
     * Sends the record's token as XimaAuthorization. Once a block response has supplied a server
     * IP, that IP is also sent as x-clamper-server-ip. The upload call returns its result
     * directly, so the callback runs on this thread.
     */
    private void postPlain(String url, byte[] content, int offset, int count, ProgressCallback onProgress,
            ResultCallback callback, IUpCancellationSignal cancellationSignal) {
        // Both post methods share this header map, so each call overwrites Content-Type.
        headers.put("Content-Type", "text/plain");
        headers.put("XimaAuthorization", getToken2());
        if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getServerIp())) {
            headers.put("x-clamper-server-ip", fileRecord.getServerIp());
        }
        HttpResult status = uploadClient
                .upload(url, content, offset, count, headers, getToken2(), fileSize,
                        onProgress, cancellationSignal);
        callback.onComplete(status, status.response);
    }

    /**
     * Works like postPlain but with the octet-stream type; used for block bodies.
     */
    private void postBinary(String url, byte[] content, int offset, int count,
            ProgressCallback onProgress, ResultCallback callback, IUpCancellationSignal cancellationSignal) {
        headers.put("Content-Type", "application/octet-stream");
        headers.put("XimaAuthorization", getToken2());
        if (fileRecord != null && !TextUtils.isEmpty(fileRecord.getServerIp())) {
            headers.put("x-clamper-server-ip", fileRecord.getServerIp());
        }
        HttpResult status = uploadClient.upload(url, content, offset, count,
                headers, getToken2(), fileSize, onProgress,
                cancellationSignal);
        callback.onComplete(status, status.response);
    }

    /**
     * @return token获取是否成功 0:成功 -1 :失败
     */
    private int requestMakeFile() {
        // Requests an upload token with an empty form POST whose query carries the name, size,
        // upload type and optional caller type. Returns 0 when parseTokenResponse accepts the
        // answer. Otherwise it reports the failure through the callback and returns -1, and the
        // caller only has to stop.
        if (UploadManager.getConfig() != null) {
            UploadManager.getConfig().getClass();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");

        //请求参数
        Map<String, String> map = new HashMap<String, String>();

        //对文件名进行编码
        try {
            // UTF-8 is always supported in Java, so this catch is not expected to run.
            map.put("fileName", URLEncoder.encode(file.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("fileSize", file.length() + "");  //文件大小
        map.put("uploadType", uploadItem.getUploadType());
        if (!TextUtils.isEmpty(uploadItem.getCallerType())) {
            map.put("callerType", uploadItem.getCallerType());
        }
        // A signature is added to the parameters only when an app context is set; otherwise the
        // query is sent unsigned.
        if (UploadManager.appContext != null) {

            try {
                //遍历传入参数
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Logger.i("do_ep", "entry_key:" + entry.getKey() + "__entry_value:" + entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //参数加密
            EncryptUtil.getInstance(UploadManager.appContext).addImageSignature(UploadManager.appContext, map);

            try {
                //遍历输出加密后的参数
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Logger.i("do_ep", "entry_key:" + entry.getKey() + "__entry_value:" + entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //拼接上参数
        String url = UploadUrls.getTokenUrl() + "?" + CodecUtil.buildQuery(map);
        Logger.i("cf_test", "updateToken:" + url);
        // All parameters travel in the query string; the body stays empty.
        Request.Builder builder = new Request.Builder().url(url)
                .post(body);

        // 此处是 获取token的方法
        HttpResult status = uploadClient.execute(builder, null, null, file.length());
        // An accepted token is stored in fileRecord, where getToken2 reads it for later headers.
        if (parseTokenResponse(status) < 0) {
            callback.onResult(uploadKey, status, status.response);
            return -1;
        }
        return 0;
    }

    /**
     * Does one step per run: a cancellation check, a token fetch if needed, then either the merge
     * or one block. Every path ends in a final callback or in resubmit, which queues this task
     * again.
     */
    private void uploadNext() {
        if (isCancelled()) {
            HttpResult status = HttpResult.cancelled(getToken2());
            callback.onResult(uploadKey, status, null);
            return;
        }
        //token为空 重新申请token
        if (getToken2() == null || TextUtils.isEmpty(getToken2())) {
            if (requestMakeFile() < 0) {
                return;
            }
        }
        //所有块已上传，合成文件
        if (uploadedBytes == fileSize) {
            refreshToken(new ResultCallback() {
                @Override
                public void onComplete(HttpResult status, JSONObject obj) {
                    // Marks the status as the merge step and fills in size, name and extension for
                    // StatReporter.
                    status.makeFile = true;
                    //设置重试次数
                    status.retryCount = getRetryCount();
                    //设置文件大小
                    status.fileSize = getFileSize();
                    if (getFile() != null) {
                        String fileName = getFile().getName();
                        status.fileName = fileName;
                        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                            // The extension keeps the dot and is taken from the last dot: a.b.mp3
                            // gives .mp3.
                            status.fileExtension = fileName.substring(fileName.lastIndexOf("."),
                                    fileName.length());
                        }
                    }
                    try {
                        StatReporter.report(status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //网络异常时等待网络恢复
                    if (status.isNetworkBroken() && !NetworkUtil.isNetworkAvailable()) {
                        session.waiter.waitForRetry();
                        if (!NetworkUtil.isNetworkAvailable()) {
                            callback.onResult(getUploadKey(), status, obj);
                            return;
                        }
                    }

                    // A successful merge deletes the resume record. A body Gson cannot parse
                    // leaves the MkFileResponse null, but success is still reported.
                    if (status.isOK()) {
                        discardRecord();
                        MkFileResponse makeFilePojo = null;
                        try {
                            makeFilePojo = (new Gson()).fromJson(obj.toString(),
                                    MkFileResponse.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        status.setMkFileResponse(makeFilePojo);
                        callback.onResult(getUploadKey(), status, obj);
                    } else {
                        if (status.needRetry()) {
                            // The merge allows one more try than a block does (retryCount + 1
                            // against retryCount), using the same shared counter.
                            if (getRetryCount() < uploadConfig.retryCount + 1) {
                                incrementRetryCount();
                                resubmit();
                                return;
                            }
                        }
                        callback.onResult(getUploadKey(), status, obj);
                    }
                }
            }, session.cancellationSignal);
            return; //结束
        }

        // The value never exceeds blockSize, which is an int, so the cast keeps it whole.
        final int length = (int) nextBlockLength(uploadedBytes);  //下次的分片长度

        // Reports progress for the whole file: confirmed bytes plus the bytes sent of this block.
        // For example, 8 MB done and 1 MB sent gives 9 MB.
        final ProgressCallback onProgress = new ProgressCallback() {
            @Override
            public void onProgress(long current, long max) {
                progressListener.onProgress(getUploadKey(), getUploadedBytes() + current, max);
            }
        };

        // Judges one block's result, then either ends the upload or queues the task again for the
        // next block or a retry.
        final ResultCallback onResult = new ResultCallback() {
            @Override
            public void onComplete(HttpResult status, JSONObject obj) {
                status.retryCount = getRetryCount();//重试次数
                status.blockLength = length;//分片长度

                try {
                    StatReporter.report(status);//上报上传信息
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status.isNetworkBroken() && !NetworkUtil.isNetworkAvailable()) {
                    session.waiter.waitForRetry();
                    if (!NetworkUtil.isNetworkAvailable()) {
                        callback.onResult(getUploadKey(), status, obj);
                        return;
                    }
                }

                // Cancellation is checked before success, so a cancelled request ends the upload.
                if (status.isCancelled()) {
                    callback.onResult(getUploadKey(), status, obj);
                } else if (isSuccessfulResponse(status, obj)) {
                    // On success the ctx is stored at slot uploadedBytes / blockSize; an offset of
                    // 8 MB with 4 MB blocks gives slot 2. The server IP, the new offset and the
                    // record are then saved before the next block is queued.
                    if (obj == null && getRetryCount() < getConfig().retryCount) {
                        incrementRetryCount();
                        resubmit();
                        return;
                    }
                    //如果返回成功 设置putBlock
                    putBlockResponse = PutBlockResponse.parse(obj);
                    //校验返回的ctx和md5
                    if (putBlockResponse == null || TextUtils
                            .isEmpty(putBlockResponse.getCtx()) || !putBlockResponse.getMd5()
                            .equals(getBlockContext())) {
                        // A missing ctx, or an md5 different from the one computed from the bytes
                        // read, marks a bad block. It is resent while retries remain; otherwise
                        // the upload ends with an invalid-response status.
                        Logger.e("cf_test", "mMd5__错误————————" + (putBlockResponse == null ? "" : putBlockResponse.getMd5()));
                        if (getRetryCount() < getConfig().retryCount) {
                            incrementRetryCount();
                            resubmit();
                            return;
                        }
                        HttpResult errStatus = HttpResult.invalidResponse();
                        callback.onResult(getUploadKey(), errStatus, obj);
                        return;
                    }
                    //设置当前块号的context
                    contexts[(int) (getUploadedBytes() / getBlockSize())] = putBlockResponse
                            .getCtx();
                    //设置当前ip
                    fileRecord.setServerIp(putBlockResponse.getServerIp());
                    //写入当前上传的文件大小
                    addUploadedBytes(length);
                    //保存当前上传进度到文件记录
                    saveProgress(getUploadedBytes());
                    //继续上传下一块
                    resubmit();
                    return;
                } else {
                    // A 401 clears the stored token and record, so the next run asks for a new
                    // token. uploadedBytes stays in memory, so blocks already sent are not sent
                    // again.
                    if (status.statusCode == 401 && getRetryCount() < getConfig().retryCount) {
                        getFileRecord().setTokenResponse(null);
                        discardRecord();
                        incrementRetryCount();
                        resubmit();
                        return;
                    }
                    // Other failures are resent while retries remain if isRetryableResponse or
                    // status.needRetry allows it; otherwise they end the upload.
                    if (isRetryableResponse(status, obj) || status.needRetry()) {
                        if (getRetryCount() < getConfig().retryCount) {
                            incrementRetryCount();
                            resubmit();
                            return;
                        }
                    }
                    callback.onResult(getUploadKey(), status, obj);
                }
            }
        };

        // uploadBlock posts synchronously, so onResult has finished before uploadNext returns.
        uploadBlock(uploadedBytes, length, onProgress, onResult, session.cancellationSignal);
    }

    private void discardRecord() {
        removeRecord();
    }

    private long getUploadedBytes() {
        return uploadedBytes;
    }

    private void addUploadedBytes(long i) {
        uploadedBytes += i;
    }

    private UploadFileRecord getFileRecord() {
        return fileRecord;
    }

    private String getBlockContext() {
        return blockContext;
    }

    private int getBlockSize() {
        return blockSize;
    }

    private void saveProgress(long offset) {
        saveRecord(offset);
    }

    private int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the value before the increment; the callers ignore it.
     */
    private int incrementRetryCount() {
        return retryCount++;
    }

    private long getFileSize() {
        return fileSize;
    }

    private File getFile() {
        return file;
    }

    private String getUploadKey() {
        return uploadKey;
    }

    private DownloadConfig getConfig() {
        return uploadConfig;
    }

    /**
     * Queues this same object again, so all progress carries over in its fields.
     */
    private void resubmit() {
        submit();
    }

    private void submit() {
        UploadManager.submitRunnable(this);
    }

    @Override
    public void run() {
        // Only a task with nothing confirmed yet checks the stored record, so a retry of the first
        // block reads the record again.
        if (uploadedBytes == 0) {
            uploadedBytes = loadRecordOffset();
        }
        // The file stays open across queued runs until a final result closes it.
        if (randomAccessFile == null) {
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callback.onResult(uploadKey, HttpResult.fromException(e, getToken2()),
                        null);
                return;
            }
        }
        uploadNext();
    }

    /**
     * Returns a full block or the remainder. For a 10 MB file with 4 MB blocks, offsets 0 and 4 MB
     * give 4 MB, and offset 8 MB gives 2 MB.
     */
    private long nextBlockLength(long offset) {
        if (fileSize - offset >= blockSize) {
            return blockSize;
        }
        return fileSize - offset;
    }

    /**
     * Never returns null; an empty string means no token is held.
     */
    private String getToken2() {
        if (fileRecord != null && fileRecord.getTokenResponse() != null && !TextUtils.isEmpty(fileRecord.getTokenResponse().getToken())) {
            return fileRecord.getTokenResponse().getToken();
        }
        return "";
    }

    // 解析token返回
    private int parseTokenResponse(HttpResult status) {
        // Returns -1 when there is no response. When Gson fails, tokenResponse stays null and
        // handleTokenResponse rejects it.
        TokenResponse tokenResponse = null;
        if (status != null && status.response != null) {
            Type type = new TypeToken<TokenResponse>() {
            }.getType();
            try {
                tokenResponse = (new Gson())
                        .fromJson(status.response.toString(), type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return handleTokenResponse(tokenResponse);
        }
        return -1;
    }

    /**
     * Accepts a token only when ret is non-negative, not 50001, and the token is non-empty. It
     * returns ret, so success is always 0 or more. fileRecord is created here when loading left it
     * null, as happens with no cache provider.
     */
    private int handleTokenResponse(TokenResponse tokenResponse) {
        if (tokenResponse != null && tokenResponse.getRet() != 50001
                && tokenResponse.getRet() >= 0 && !TextUtils
                .isEmpty(tokenResponse.getToken())) {
            if (fileRecord == null) {
                fileRecord = new UploadFileRecord(file);
            }
            fileRecord.setTokenResponse(tokenResponse);
            saveRecord(0);
            return tokenResponse.getRet();
        }
        return -1;
    }
}
