/*
 * Buffers collected APM records on disk and packages them for upload. Callers queue work through
 * the singleton's public methods. Every write, cleanup and dump then runs in posting order on one
 * HandlerThread through WriterHandler, so the memory-map cache and the current bucket change only
 * on that thread. Records land in memory-mapped files under bucket/key/process/type/sessionId
 * inside the root directory, where the bucket is wall-clock time divided by the file interval.
 * When the bucket changes, the previous bucket's folder is pruned to its network_capture data and
 * zipped into bucket.zip, and the oldest zips are removed once the root passes 10 MB. A dump zips
 * the root under a cross-process file lock and passes the result to XmApm for upload; init must
 * run first or storeData drops everything.
 */
package com.ximalaya.ting.android.apm.stat;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ximalaya.ting.android.apm.XmApm;
import com.ximalaya.ting.android.xmlog.XmLogger;

import app.lib.core.common.apm.FileUtil;
import app.lib.core.common.apm.ProcessUtil;
import app.lib.core.common.apm.file.AssignFileFinder;
import app.lib.core.common.apm.file.LogSwitch;
import app.lib.core.common.apm.file.MemoryMapFile;
import app.lib.core.common.collect.model.StatData;
import app.lib.core.common.log.LogFileProvider;
import app.lib.core.common.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 本地文件管理器
 * <p>
 * 1.按小时存储
 * 2.后台文件存储
 * 3.内存映射
 */
public class LocalFileManager {
    private static final String TAG = "LocalFileManager";

    /**
     * apm 文件根目录
     */
    private static final String APM_DIR_NAME = "xm_apm";
    private static final String APM_DUMP_FILE_NAME = "apm_dump";

    /**
     * Length of one time bucket in milliseconds. It is not final because init resets it to 5
     * minutes for minute capture or 60 minutes otherwise. Being static, the value is shared by
     * every instance.
     */
    private static long INTERVAL_NEW_FILE = TimeUnit.MINUTES.toMillis(60);
    /**
     * Cap of 10 MiB (10 × 1024 × 1024 = 10,485,760 bytes) on the root directory's total size;
     * reaching it after a bucket zip triggers deleteOldZip.
     */
    private static final long MAX_LOCAL_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Message codes dispatched by WriterHandler; each one carries its payload in Message.obj.
     */
    private static final int MSG_WRITE = 0;
    private static final int MSG_DELETE = 1;
    private static final int MSG_HANDLE_LAST_SESSION_DATA = 2;
    private static final int MSG_DUMP_FILE = 3;
    /**
     * Marks that no bucket has been written yet, so the first bucket switch has no previous folder
     * to process.
     */
    public static final long INVALID_DIR_TIMESTAMP = -1;

    private Context mContext;

    /**
     * apm 文件根目录
     * <p>
     * /sdcard/Android/data/package/files/xm_apm/
     */
    private File mDir;

    /**
     * Receives the dump zips. Because it sits outside the root, dump zips are neither included in
     * later dumps nor counted or removed by deleteOldZip.
     */
    private File mDumpDir;

    /**
     * Posts to the writer thread created in init. It stays null until then, which turns the
     * enqueue methods into no-ops.
     */
    private Handler mHandler;

    /**
     * 文件路径对应的内存映射文件
     * <p>
     * key : 文件路径
     * value : 内存映射文件
     */
    private Map<String, MemoryMapFile> mMmfMap = new HashMap<>();

    /**
     * Set last in init, after the thread exists and the startup cleanup is queued; storeData drops
     * records while it is false.
     */
    private volatile boolean hasInit = false;

    /**
     * 当前数据写入所在的时间戳
     */
    private volatile long mCurrentWriteTimestamp = INVALID_DIR_TIMESTAMP;


    /**
     * Convenience overload that starts the writer thread with priority 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void init(Context context, boolean enableMinuteCaptureForTest) {
        init(context, enableMinuteCaptureForTest, 0);
    }

    /**
     * Runs once per instance. Later calls return early on hasInit, and synchronized keeps two
     * concurrent first calls from each building a thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public synchronized void init(Context context, boolean enableMinuteCapture, int threadPriority) {
        if (hasInit) {
            return;
        }

        mContext = context;
        // External app storage is used when it is mounted or is not removable; otherwise both
        // directories go under internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            mDir = context.getExternalFilesDir(APM_DIR_NAME);
            mDumpDir = context.getExternalFilesDir(APM_DUMP_FILE_NAME);
        } else {
            mDir = new File(context.getFilesDir(), APM_DIR_NAME);
            mDumpDir = new File(context.getFilesDir(), APM_DUMP_FILE_NAME);
        }
        // getExternalFilesDir can return null when storage is unavailable, so both directories
        // fall back to internal storage together.
        if (mDir == null || mDumpDir == null) {
            mDir = new File(context.getFilesDir(), APM_DIR_NAME);
            mDumpDir = new File(context.getFilesDir(), APM_DUMP_FILE_NAME);
        }
        // Only the dump directory is created here; the root's subfolders are created on demand
        // when records are written.
        mDumpDir.mkdirs();
        // The new interval takes effect in getFileTimestamp from here on; with 5 minutes, one
        // bucket spans 300,000 ms.
        if (enableMinuteCapture) {
            INTERVAL_NEW_FILE = TimeUnit.MINUTES.toMillis(5);
        } else {
            INTERVAL_NEW_FILE = TimeUnit.MINUTES.toMillis(60);
        }

        // All file work is serialised on this one thread, so the handler methods need no locking
        // of their own apart from writeInternal.
        HandlerThread thread = new HandlerThread("apm-file-writer-thread", threadPriority);
        thread.start();
        mHandler = new WriterHandler(thread.getLooper());

        // Only the main process, whose name equals the package name, queues processing of folders
        // left from earlier buckets; handleTimeStampFile repeats this check itself.
        if (TextUtils.equals(ProcessUtil.getProcessName(), mContext.getPackageName())) {
            getInstance().handleLastSessionFile(false);
        }
        hasInit = true;
    }


    /**
     * Holds the eagerly created singleton, built when this holder class is first loaded through
     * getInstance or INSTANCE.
     */
    public static class SingletonHolder {
        public static final LocalFileManager INSTANCE = new LocalFileManager();

        public static LocalFileManager get() {
            return INSTANCE;
        }
    }

    /**
     * Private, so SingletonHolder.INSTANCE is the only instance.
     */
    private LocalFileManager() {
    }

    public static LocalFileManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 存储采集到的内容
     *
     * @param key  数据的key
     * @param type 数据类型
     * @param data 采集的数据
     */
    public void storeData(String key, String type, StatData data) {
        // Records are dropped until init has finished. Otherwise the entry is queued and written
        // later by writeInternal on the writer thread, so the caller never waits on disk I/O.
        if (!hasInit) return;
        if (mHandler == null) return;
        DataEntry entry = new DataEntry(key, type, data);
        Message message = mHandler.obtainMessage();
        message.what = MSG_WRITE;
        message.obj = entry;
        mHandler.sendMessage(message);
    }


    /**
     * Runs synchronously on the caller's thread without taking the dump lock, zipping the whole
     * root into a fixed name in the dump directory. It returns that path, or an empty string when
     * the root is missing or zipping fails or throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public String zipFileForShare() {
        if (mDir == null || !mDir.exists()) {
            return "";
        }
        if (mDumpDir == null || !mDumpDir.exists()) {
            // Re-resolves a vanished dump directory, and this lookup always goes to external
            // storage even when init chose internal storage.
            mDumpDir = mContext.getExternalFilesDir(APM_DUMP_FILE_NAME);
        }
        File dumpFile = new File(mDumpDir, "dump-share-apm.zip");
        try {
            if (FileUtil.zip(mDir.getAbsolutePath(), dumpFile.getAbsolutePath())) {
                return dumpFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * dump数据文件 并上传zip文件
     */
    public void dumpZipFile(XmApm.IDumpFileListener listener, String uploadKey, String assignFilePath, boolean isForceUpload) {
        // Requires only the handler, not hasInit. The work runs in dumpFile on the writer thread
        // and reports through the listener, either from there or from the upload callback.
        if (mHandler == null) return;

        UploadLogEntry dumpUploadLog = new UploadLogEntry(uploadKey, assignFilePath, listener, isForceUpload);
        Message message = mHandler.obtainMessage();
        message.what = MSG_DUMP_FILE;
        message.obj = dumpUploadLog;
        mHandler.sendMessage(message);
    }

    /**
     * Queues handleLastAppStartFile; the flag is boxed into a Boolean so the handler can read it
     * from Message.obj.
     */
    public void handleLastSessionFile(boolean forceUpload) {
        if (mHandler == null) return;
        Message message = mHandler.obtainMessage();
        message.what = MSG_HANDLE_LAST_SESSION_DATA;
        message.obj = forceUpload;
        mHandler.sendMessage(message);
    }

    /**
     * Payload for MSG_DUMP_FILE. filePath is an optional request for an extra file to bundle, and
     * an empty value skips that step in dumpFile.
     */
    public class UploadLogEntry {
        public String uploadKey;
        public XmApm.IDumpFileListener listener;
        public boolean forceUpload;
        public String filePath;

        public UploadLogEntry(String uploadKey, String assignFile, XmApm.IDumpFileListener listener, boolean forceUpload) {
            this.uploadKey = uploadKey;
            this.listener = listener;
            this.forceUpload = forceUpload;
            this.filePath = assignFile;
        }

        @Override
        public String toString() {
            return "UploadLogEntry{" +
                    "uploadKey='" + uploadKey + '\'' +
                    ", iDumpFileListener=" + listener +
                    ", isForceUpload=" + forceUpload +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }

    /**
     * Payload for MSG_WRITE and MSG_DELETE; key and type pick the folder path through
     * generateDirFilename.
     */
    public class DataEntry {
        public String key;
        public String type;
        public StatData data;

        public DataEntry(String key, String type, StatData data) {
            this.key = key;
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Builds and uploads a dump while holding an exclusive lock on the root's lock file, so two
     * processes cannot dump at the same time. Every exit path closes the lock's channel, which
     * also releases the lock. On the upload path this happens inside the callback, so the lock
     * stays held until the upload finishes.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void dumpFile(UploadLogEntry uploadLogEntry) {
        if (uploadLogEntry == null) {
            return;
        }
        Logger.log(TAG, "begin dumpFile, " + " uploadLogEntry = " + uploadLogEntry.toString() + " assignFilePath " + uploadLogEntry.filePath);
        XmApm.IDumpFileListener dumpFileListener = uploadLogEntry.listener;
        boolean isForceUpload = uploadLogEntry.forceUpload;
        String uploadKey = uploadLogEntry.uploadKey;
        FileLock fileLock = null;
        try {
            if (mDir == null || !mDir.exists()) {
                if (dumpFileListener != null)
                    dumpFileListener.onError("file not exists");
                Logger.log(TAG, "begin dumpFile, mDir is null ");
                return;
            }

            // 写入加锁
            File lockFile = new File(mDir.getAbsolutePath() + File.separator + "lock");
            RandomAccessFile accessFile = new RandomAccessFile(lockFile, "rw");
            FileChannel fileChannel = accessFile.getChannel();
            // tryLock returns null at once, instead of waiting, when another program already holds
            // the lock.
            fileLock = fileChannel.tryLock();
            if (fileLock == null) {
                if (dumpFileListener != null)
                    dumpFileListener.onError("file lock by other");
                Logger.log(TAG, "file lock by other ");
                fileChannel.close();
                return;
            }
            // 日志开关状态：1 上传日志文件，0 日志开关关闭，-1 未指定文件
            int logSwitchState = -1;
            File assignFile;
            // With no requested path the state stays -1, no other.zip is built here, and the whole
            // root is zipped below.
            if (!TextUtils.isEmpty(uploadLogEntry.filePath)) {
                logSwitchState = LogSwitch.getState(uploadLogEntry.filePath, mContext);
                Logger.log(TAG, "logSwitchState " + logSwitchState);
                if (logSwitchState == 1) {
                    LogFileProvider logFileProvider = Logger.logFileProvider;
                    // State 1 bundles the logger's zip. When there is none, or it is empty, a tip
                    // file stands in, and failure to create that file ends the dump with an error.
                    assignFile = logFileProvider != null ? logFileProvider.getLogZipFile() : null;
                    if (assignFile == null || assignFile.length() == 0) {
                        Logger.log(TAG, "upload log zip file is null");
                        assignFile = FileUtil.createTipFile("not log file", mContext);
                        if (assignFile == null) {
                            if (dumpFileListener != null)
                                dumpFileListener.onError("tip file create failure");
                            fileLock.channel().close();
                            return;
                        }
                    } else {
                        Logger.log(TAG, "upload log file" + assignFile);
                    }
                } else if (logSwitchState == 0) {
                    // State 0 bundles only a tip file, and the dump below is then limited to
                    // other.zip.
                    assignFile = FileUtil.createTipFile("log switch", mContext);
                } else {
                    assignFile = AssignFileFinder.findFile(uploadLogEntry.filePath, mContext);
                }
                // The chosen file is zipped into other.zip inside the root, so the .zip listing
                // and the root zip below both pick it up.
                if (assignFile != null) {
                    File otherFile = new File(mDir, "other.zip");
                    if (!otherFile.exists()) {
                        otherFile.createNewFile();
                    }

                    Logger.log(TAG, " get assignFile path " + assignFile.getAbsolutePath());
                    FileUtil.zip(assignFile.getAbsolutePath(), otherFile.getAbsolutePath());
                } else {
                    Logger.log(TAG, " not find file " + uploadLogEntry.filePath);
                }
            }
            int finalLogSwitchState = logSwitchState;
            // Snapshot of the root's .zip files taken before the upload. Only these files are
            // removed after a successful upload, so zips created during the upload survive.
            final File[] dumpFiles = mDir.listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            File file = new File(dir, name);
                            if (file.isDirectory()) {
                                return false;
                            }
                            return name.endsWith(".zip");
                        }
                    });

            if (mDumpDir == null || !mDumpDir.exists()) {
                mDumpDir = mContext.getExternalFilesDir(APM_DUMP_FILE_NAME);
            }

            // The current millisecond in the name keeps successive dumps from sharing a file.
            File dumpFile = new File(mDumpDir, "dump-" + System.currentTimeMillis() + ".zip");
            boolean isFileZipSucceed;
            // For state 0, only other.zip is passed to zipFile, which keeps bucket zips out of
            // this upload; every other state zips the whole root.
            if (logSwitchState == 0) {
                isFileZipSucceed = FileUtil.zipFile(mDir.getAbsolutePath(), dumpFile.getAbsolutePath(), "other.zip");
            } else {
                isFileZipSucceed = FileUtil.zip(mDir.getAbsolutePath(), dumpFile.getAbsolutePath());
            }
            if (!isFileZipSucceed) {
                if (dumpFileListener != null)
                    dumpFileListener.onError("file zip failure!");
                Logger.log(TAG, " dumpZipFile method zip file fail");
                try {
                    fileLock.channel().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            // An empty dump skips the upload but is treated as a success, with the same cleanup
            // and onSuccess.
            if (dumpFile.length() > 0) {
                Logger.log(TAG, " dumpZipFile method zip file success , file path : " + dumpFile.getAbsolutePath() + " file length : " + dumpFile.length());
                final FileLock finalFileLock = fileLock;
                XmApm.getInstance().uploadZipFile(uploadKey, isForceUpload, dumpFile, new XmApm.IDumpFileListener() {
                    @Override
                    public void onSuccess() {
                        // State 0 keeps the bucket zips because they were not part of this upload.
                        // The other states delete the snapshot, which includes other.zip.
                        if (finalLogSwitchState != 0) {
                            for (File file : dumpFiles) {
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        // The log switch is cleared only after its log upload has succeeded.
                        if (finalLogSwitchState == 1) {
                            LogSwitch.clear();
                        }
                        if (dumpFileListener != null)
                            dumpFileListener.onSuccess();

                        try {
                            finalFileLock.channel().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Logger.log(TAG, " dumpZipFile method upload file success ");
                    }

                    @Override
                    public void onError(String error) {
                        // On upload failure nothing is deleted, so the same zips go into the next
                        // dump.
                        if (dumpFileListener != null)
                            dumpFileListener.onError(error);

                        try {
                            finalFileLock.channel().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Logger.log(TAG, " dumpZipFile method upload file fail :  " + error);
                    }
                });
            } else {
                if (finalLogSwitchState == 1) {
                    LogSwitch.clear();
                }
                if (finalLogSwitchState != 0) {
                    for (File file : dumpFiles) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                }
                try {
                    fileLock.channel().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dumpFileListener != null)
                    dumpFileListener.onSuccess();
                Logger.log(TAG, " dumpZipFile length 0 ");
            }
        } catch (IOException e) {
            // I/O failures report the exception message and release the lock if it was taken.
            Logger.log(TAG, " dumpZipFile method dump file fail " + e);

            e.printStackTrace();
            if (dumpFileListener != null)
                dumpFileListener.onError(e.getMessage());
            if (fileLock != null) {
                try {
                    fileLock.channel().close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 实际的删除操作
     *
     * @param data 要删除的数据对应的key和类型
     */
    private void deleteInternal(DataEntry data) {
        // Removes the key/process/type folder for the given entry from every bucket folder up to
        // the current one.
        Logger.log(TAG, "deleteInternal " + data.key + " " + data.type);
        if (mDir == null) return;
        if (mDir.exists() && mDir.isDirectory()) {

            final File[] logDirs = mDir.listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            File file = new File(dir, name);
                            if (file.isDirectory()) {
                                // 只处理已经存储的文件夹
                                long time = -1;
                                // Names that do not parse keep -1, which is never above the
                                // current bucket, so such directories are accepted as well.
                                try {
                                    time = Long.valueOf(name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (time <= mCurrentWriteTimestamp) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
            if (logDirs != null && logDirs.length != 0) {
                for (File logDir : logDirs) {

                    // A missing folder ends the whole method rather than moving to the next
                    // bucket, and the missing-path check below does the same.
                    if (!logDir.exists()) {
                        return;
                    }

                    // 处理type的key逻辑
                    String tmpPath = generateDirFilename(logDir, data.key, data.type);
                    Logger.log(TAG, "outputFilename : " + tmpPath);
                    File tmpDir = new File(tmpPath);

                    if (!tmpDir.exists() || !tmpDir.isDirectory()) {
                        return;
                    }
                    Logger.log(TAG, "clear folder : " + tmpDir.getAbsolutePath());
                    FileUtil.deleteFolder(tmpDir);
                }
            }

        }
    }

    /**
     * Processes every numeric folder older than the current bucket, using the filter only for its
     * side effect and discarding the listing. Non-numeric names are skipped. The current bucket's
     * folder is left alone, so a restart within the same bucket keeps writing into it. Example:
     * with current bucket 12, folders 10 and 11 are handled and folder 12 is not.
     */
    private void handleLastAppStartFile(boolean force) {
        final long currentTimestamp = getFileTimestamp();
        mDir.listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        File file = new File(dir, name);
                        if (file.isDirectory()) {
                            // 只处理当前时间戳之前的文件夹
                            long time;
                            try {
                                time = Long.valueOf(name);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            if (time < currentTimestamp) {
                                handleTimeStampFile(time);
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }


    // 处理特定时间戳对应的文件夹
    private void handleTimeStampFile(long time) {
        // 判断一下mContext对应的包名 是否和当前进程名字一致  如果不一致 不执行当前进程的上次时间戳文件处理
        if (mContext == null || !TextUtils.equals(mContext.getPackageName(), ProcessUtil.getProcessName())) {
            return;
        }
        // The bucket folder holds key/process/type/session files, as built by generateDirFilename.
        // typeList therefore holds key folders, processDirs holds process folders and subTypeDirs
        // holds type folders.
        File logDir = new File(mDir, time + "");
        if (logDir.exists() && logDir.isDirectory()) {
            Logger.log(TAG, "handleLastTimeStampFile path : " + logDir.getAbsolutePath());
            File[] typeList = logDir.listFiles();
            // An empty bucket folder is simply removed.
            if (typeList == null || typeList.length == 0) {
                Logger.log(TAG, "handleLastTimeStampFile typeList is null or length=0");
                FileUtil.deleteFolder(logDir);
                Logger.log(TAG, "handleLastTimeStampFile delete dir " + logDir.getAbsolutePath());
                return;
            }

            // Set when any type folder whose name contains network_capture still has files; only
            // then is the bucket zipped.
            boolean isHasNetWorkCapture = false;
            for (File typeDir : typeList) {
                String type = typeDir.getName();
                Logger.log(TAG, "handleLastTimeStampFile handle file type ");
                if (!typeDir.exists() && !typeDir.isDirectory()) {
                    Logger.log(TAG, "handleLastTimeStampFile typeFile not exists or not a directory ");
                    if (typeDir.exists() && !typeDir.isDirectory()) {
                        FileUtil.deleteFolder(typeDir);
                    }
                    continue;
                }
                // A plain file at this level lists as null and is removed by this branch.
                File[] processDirs = typeDir.listFiles();
                if (processDirs == null || processDirs.length == 0) {
                    FileUtil.deleteFolder(typeDir);
                    Logger.log(TAG, "handleLastTimeStampFile delete typeFile ");
                    continue;
                }

                for (File processDir : processDirs) {
                    if (!processDir.exists() || !processDir.isDirectory()) {
                        Logger.log(TAG, "handleLastTimeStampFile processDir path  not exists or not a directory");
                        if (processDir.exists() && !processDir.isDirectory()) {
                            FileUtil.deleteFolder(processDir);
                        }
                        continue;
                    }
                    File[] subTypeDirs = processDir.listFiles();
                    if (subTypeDirs == null || subTypeDirs.length == 0) {
                        Logger.log(TAG, "handleLastTimeStampFile subTypeList==null or subTypeList.length==0  deleteFolder");
                        FileUtil.deleteFolder(processDir);
                        continue;
                    }

                    for (File subTypeDir : subTypeDirs) {
                        if (!subTypeDir.exists() || !subTypeDir.isDirectory()) {
                            Logger.log(TAG, "handleLastTimeStampFile subtypeFile path  not exists or not a directory");
                            if (subTypeDir.exists() && !subTypeDir.isDirectory()) {
                                FileUtil.deleteFolder(subTypeDir);
                            }
                            continue;
                        }

                        File[] subTypeFileList = subTypeDir.listFiles();
                        if (subTypeFileList == null || subTypeFileList.length == 0) {
                            Logger.log(TAG, "handleLastTimeStampFile subTypeFileList==null or subTypeFileList.length==0");
                            FileUtil.deleteFolder(subTypeDir);
                        } else if (subTypeDir.getName().contains("network_capture")) {
                            isHasNetWorkCapture = true;
                        } else {
                            FileUtil.deleteFolder(subTypeDir);
                        }
                    }

                    // 删除空文件夹
                    File[] subTypeDirs2 = processDir.listFiles();
                    // Re-lists after the deletions so that folders emptied by this pass are pruned
                    // bottom-up.
                    if (subTypeDirs2 != null && subTypeDirs2.length == 0) {
                        FileUtil.deleteFolder(processDir);
                    }
                }

                // 删除空文件夹
                File[] processDirs2 = typeDir.listFiles();
                if (processDirs2 != null && processDirs2.length == 0) {
                    FileUtil.deleteFolder(typeDir);
                }
            }

            // 删除空文件夹
            File[] typeList2 = logDir.listFiles();
            if (typeList2 != null && typeList2.length == 0) {
                FileUtil.deleteFolder(logDir);
            }

            if (isHasNetWorkCapture) {
                Logger.log(TAG, "handleLastTimeStampFile hasPreSampleData is true , start zip file ");
                // The zip is written beside the folder as bucket.zip in the root, the form
                // deleteOldZip parses back into a number.
                String outputFile = logDir.getAbsolutePath() + ".zip";
                try {
                    FileUtil.zip(logDir.getAbsolutePath(), outputFile);

                    // The source folder is removed after zipping and a zero-length result is
                    // deleted, so a bucket leaves at most one zip behind.
                    FileUtil.deleteFolder(logDir);
                    File zipFile = new File(outputFile);
                    if (zipFile.length() == 0) {
                        zipFile.delete();
                    }

                    // The size covers the whole root, including other.zip and any live bucket
                    // folder.
                    long zipFileSize = FileUtil.getFolderSize(mDir);
                    Logger.log(TAG, "zipFileSize : " + zipFileSize);
                    if (zipFileSize >= MAX_LOCAL_FILE_SIZE) {
                        deleteOldZip(zipFileSize);
                    }
                    Logger.log(TAG, "handleLastTimeStampFile zip file success " + " , zip file path : " + outputFile);

                } catch (Exception e) {
                    Logger.log(TAG, "handleLastTimeStampFile zip file error " + " , error exception  : " + e);
                    e.printStackTrace();
                }
            } else {
                Logger.log(TAG, "handleLastTimeStampFile hasPreSampleData is false");
            }
        } else {
            // A plain file carrying the bucket's name is removed.
            if (logDir.exists() && !logDir.isDirectory()) {
                FileUtil.deleteFolder(logDir);
            }
            Logger.log(TAG, logDir.getAbsolutePath() + " exists : " + logDir.exists() + " isDirectory : " + logDir.isDirectory());
        }
    }


    /**
     * Deletes the root's numbered zips, oldest bucket first, until the running total falls below
     * the cap, starting from the size passed in. Example: with a 12 MB total and oldest zips of
     * 1.5 MB and 1 MB, the total is 10.5 MB after the first, still over the cap, and 9.5 MB after
     * the second, so the loop stops.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void deleteOldZip(long zipFileSize) {
        Logger.log(TAG, "call deleteOldZip");
        if (mDir == null) return;
        File[] zips = mDir.listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (!TextUtils.isEmpty(name)) {
                            return name.endsWith(".zip");
                        }
                        return false;
                    }
                });
        List<Long> zipNames = new ArrayList<>();
        if (zips == null) {
            return;
        }
        for (File zip : zips) {
            try {
                // Zips whose name starts with other are deleted outright and never enter the
                // sorted list.
                if (zip.getName().startsWith("other")) {
                    zip.delete();
                } else {
                    String name = zip.getName();
                    // The filter guarantees the .zip suffix; names whose prefix is not a number
                    // throw NumberFormatException and are skipped.
                    Long zipName = Long.valueOf(name.substring(0, name.lastIndexOf(".zip")));
                    zipNames.add(zipName);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Ascending bucket numbers put the oldest first.
        Collections.sort(zipNames);
        long zipSize = zipFileSize;
        for (Long zipName : zipNames) {
            File file = new File(mDir, zipName + ".zip");
            if (file.exists()) {
                long size = file.length();
                if (file.delete()) {
                    Logger.log(TAG, file.getAbsolutePath() + " deleted");
                    zipSize -= size;
                }
            }
            // Checked after every candidate, including ones already gone from disk, so the loop
            // ends as soon as the total is under the cap.
            if (zipSize < MAX_LOCAL_FILE_SIZE) {
                return;
            }
        }
    }

    /**
     * 实际的写入操作
     *
     * @param data 写入的数据
     */
    private synchronized void writeInternal(DataEntry data) {
        // Drops entries without data. Serialization and write errors are printed and swallowed, so
        // one bad record does not stop the writer thread.
        if (data == null || data.data == null) return;
        MemoryMapFile mmf = getMemoryMapFile(data);
        try {
            mmf.write(data.data.serialize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a bucket index, not a time in milliseconds. With 60-minute buckets, 7,300,000 ms /
     * 3,600,000 gives 2, and every write in the same interval maps to the same folder. Changing
     * the interval in init changes the scale of the folder names.
     */
    private long getFileTimestamp() {
        // 每个时间间隔一个内存映射
        return System.currentTimeMillis() / INTERVAL_NEW_FILE;
    }

    /**
     * 获取当前时间对应的内存映射文件
     */
    private MemoryMapFile getMemoryMapFile(DataEntry data) {
        // Compared with the bucket of the previous write to detect a boundary.
        long fileTimestamp = getFileTimestamp();
        if (fileTimestamp != mCurrentWriteTimestamp) {
            Logger.log(TAG, "fileTimestamp != mCurrentWriteTimestamp " + fileTimestamp + "  " + mCurrentWriteTimestamp);
            // On a new bucket, the bucket number and session id are recorded through XmApm. Every
            // open mapping is released so none keeps pointing into the old folder, and that folder
            // is then pruned and zipped.
            XmApm.getInstance().saveLastTimestamp(fileTimestamp, XmLogger.Control.getSessionId());
            for (MemoryMapFile oldMmf : mMmfMap.values()) {
                oldMmf.release();
            }
            mMmfMap.clear();
            // Skipped on the first write after start, when no previous bucket exists; older
            // folders are handled by handleLastAppStartFile instead.
            if (mCurrentWriteTimestamp != INVALID_DIR_TIMESTAMP) {// 把上一个时间戳的文件进行裁剪 转储 并删除文件夹
                handleTimeStampFile(mCurrentWriteTimestamp);
            }
            mCurrentWriteTimestamp = fileTimestamp;
        }

        // 按照时间戳建立文件夹
        File dir = new File(mDir, String.valueOf(fileTimestamp));
        if (!dir.exists()) {
            // mkdir makes only the bucket level; mkdirs below creates the rest of the path.
            dir.mkdir();
        }


        String outputFilename = generateDirFilename(dir, data.key, data.type);
        File typeDir = new File(outputFilename);
        if (!typeDir.exists()) {
            typeDir.mkdirs();
        }

        // One file per session id, so records from different sessions never share a mapping.
        File file = new File(outputFilename, XmLogger.Control.getSessionId() + "");

        // Cached by absolute path, which encodes bucket, key, process, type and session.
        MemoryMapFile mmf = mMmfMap.get(file.getAbsolutePath());
        if (mmf == null) {// 第一次取到分配文件
            mmf = new MemoryMapFile(file.getAbsolutePath(), data.type);
            mMmfMap.put(file.getAbsolutePath(), mmf);
        } else {// 映射文件已存在  判断文件可否写入
            File subCacheFile;
            // network_capture 类型的文件 有".0a"后缀 需要区分判断文件是否存在
            if ("network_capture".equals(data.type)) {
                // When the file with this suffix is gone from disk, for example after
                // deleteInternal removed its folder, the cached mapping is released and recreated.
                subCacheFile = new File(file.getAbsolutePath() + ".0a");
            } else {
                subCacheFile = new File(file.getAbsolutePath() + ".0");
            }
            // 文件不存在 需要新建映射文件
            if (!subCacheFile.exists()) {
                // 释放老的映射文件
                mmf.release();
                mmf = new MemoryMapFile(file.getAbsolutePath(), data.type);
                mMmfMap.put(file.getAbsolutePath(), mmf);
            }
        }
        return mmf;
    }

    // 时间戳目录/key/进程名/type
    private String generateDirFilename(File timeDir, String key, String type) {
        // Example: bucket folder root/12 with key k, process p and type t gives root/12/k/p/t; key
        // or type values that contain separators add more levels.
        return timeDir.getAbsolutePath() + File.separator + key + File.separator + ProcessUtil.getProcessName() + File.separator + type;
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so messages with a known code run here
     * on the writer thread in posting order; only unknown codes reach the default Handler
     * dispatch.
     */
    public class WriterHandler extends Handler {
        public WriterHandler(Looper looper) {
            super(looper);
        }

        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_WRITE: {
                    DataEntry data = ((DataEntry) msg.obj);
                    if (data != null) {
                        LocalFileManager.this.writeInternal(data);
                    }
                    break;
                }
                case MSG_DELETE: {
                    DataEntry data = ((DataEntry) msg.obj);
                    if (data != null) {
                        LocalFileManager.this.deleteInternal(data);
                    }
                    break;
                }
                case MSG_HANDLE_LAST_SESSION_DATA: {
                    Object body = msg.obj;
                    // Payloads of the wrong type are ignored without error.
                    if (body instanceof Boolean) {
                        LocalFileManager.this.handleLastAppStartFile((Boolean) body);
                    }
                }
                break;
                case MSG_DUMP_FILE: {
                    Object body = msg.obj;
                    if (body != null && body instanceof UploadLogEntry) {
                        UploadLogEntry dumpUploadLog = (UploadLogEntry) body;
                        LocalFileManager.this.dumpFile(dumpUploadLog);
                    }
                }
                break;
                default:
                    super.dispatchMessage(msg);
            }
        }
    }
}
