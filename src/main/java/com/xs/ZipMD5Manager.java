/*
 * Keeps an unpacked copy of an offline resource zip, read from assets or from a file path, in a
 * target directory. It re-extracts the archive only when checks against a record in
 * SharedPreferences fail. unzipResourceFile hashes the archive, loads the record as a ZipMD5Entity
 * and calls checkMD5IsSame2. When there is no usable match it clears the directory and calls
 * unzipFile, which checks free space, extracts, and then records per-file MD5s through
 * saveResourceMD5. zipMD5 and mOffLineEnum are set in unzipResourceFile and read by the check and
 * save steps, so those steps depend on that call having run first on this instance.
 */
package com.xs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.constraint.OffLineSourceEnum;
import com.constraint.ZipMD5Entity;
import com.xs.utils.AiUtil;
import com.xs.utils.LocalLog;
import com.xs.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipMD5Manager {
    private static final String TAG = "ZipMD5Manager";
    //定义SD卡最小空间单位
    public static final long SD_AVAILABLE_SIZE = 100;

    /**
     * The same size is used for the buffered stream wrapped around the archive and for each
     * entry's copy buffer.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * MD5 of the whole archive stream, computed on every unzipResourceFile call and compared with
     * the stored record.
     */
    private String zipMD5;
    public static final String SP_SSOUND_SDK = "ssound_sdk";
    private OnUnzipError mOnUnzipError;

    private DecErrorCallback mDecErrorCallback;

    //离线资源的来源
    private OffLineSourceEnum mOffLineEnum;

    public interface DecErrorCallback {
        public void decErrorCallback(Exception e);
    }

    private void setDecErrorCallback(DecErrorCallback decErrorCallback) {
        this.mDecErrorCallback = decErrorCallback;
    }

    private void decErrorCallback(Exception e) {
        if (mDecErrorCallback != null) {
            mDecErrorCallback.decErrorCallback(e);
        }
    }

    /**
     * 解压错误回调，比如磁盘空间不足
     */
    public interface OnUnzipError {
        public void unZipError();
    }

    public ZipMD5Manager(Context mContext) {
        this.mContext = mContext;
        // The preferences file name is ZipMD5Manager.class.toString(), which is "class
        // com.xs.ZipMD5Manager".
        mSharedPreferences = mContext.getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);

    }

    public void setOnUzipErrorListener(OnUnzipError onUzipErrorListener) {
        this.mOnUnzipError = onUzipErrorListener;
    }

    /**
     * 解压资源文件
     */
    public File unzipResourceFile(String zipName, String nativeZipPath, String unzipPath, OffLineSourceEnum typeSsound, DecErrorCallback decErrorCallback) {
        // Stored before any check because ZipMD5Entity.c uses it to list the extracted files for
        // both verification and saving.
        mOffLineEnum = typeSsound;
        File externalDirPath = new File(unzipPath);
        ZipMD5Entity entity = getResourceEntity();
        // Hashing reads this stream, so each extraction below opens a fresh one through
        // getResourceInputStream.
        zipMD5 = MD5Utils.getMD5ByInputStream(getResourceInputStream(zipName, nativeZipPath));

        // When entity.z is false, extraction goes ahead without comparing anything.
        if (entity.z) {
            //已经保存md5,验证md5
            if (checkMD5IsSame2(externalDirPath, entity)) {
                LocalLog.w(TAG, "unzipResourceFile: success");
                return externalDirPath;
            }
            //清理资源后，重新保存md5
            removeDirectory(externalDirPath);
            // Extraction goes into an emptied directory, so files from an older archive do not
            // affect the per-file count check next time.
            unzipFile(externalDirPath, getResourceInputStream(zipName, nativeZipPath), entity, decErrorCallback);
            LocalLog.w(TAG, "unzipResourceFile: success[2]");
        } else {
            //未保存md5
            unzipFile(externalDirPath, getResourceInputStream(zipName, nativeZipPath), entity, decErrorCallback);
            LocalLog.w(TAG, "unzipResourceFile: first success");
        }
        // The directory is returned even when extraction was skipped for low space or failed;
        // those cases are reported only through the callbacks.
        return externalDirPath;
    }

    /**
     * 对比压缩包及已解压文件的md5，判断是否需要重新解压
     */
    private boolean checkMD5IsSame2(File fileDir, ZipMD5Entity entity) {
        LocalLog.d(TAG, "before zip md5: " + entity.A + "     current zip md5: " + zipMD5);
        // Compared with TextUtils.equals, so two null hashes count as equal, and a null against a
        // stored value counts as a mismatch.
        if (!TextUtils.equals(zipMD5, entity.A)) {
            //md5不一致，删除sd卡中的离线包资源
            LocalLog.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }

        //验证离线包资源中md5值是否与压缩包中一致
        List<String> fileList = ZipMD5Entity.c(fileDir, mOffLineEnum);
        // The number of extracted files must equal the count that entity.d derives from the stored
        // record; an extra or missing file forces re-extraction.
        if (fileList.size() != entity.d(mSharedPreferences.getString(SP_SSOUND_SDK, ""))) {
            //删除sd卡中的离线包资源
            LocalLog.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        }

        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            LocalLog.d(TAG, "file'name: " + file.getName());
            if (!file.exists()) {
                LocalLog.d(TAG, "checkResourceIsExist : false");
                return false;
            }

            try {
                // The stored hash is upper-case, matched against the file's hash after it has been
                // converted to upper case.
                String md5 = entity.e(mSharedPreferences.getString(SP_SSOUND_SDK, ""), file.getName());
                if (!md5.equals(getMd5ByFileToUpperCase(file))) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        LocalLog.d(TAG, "checkResourceIsExist : true");
        return true;
    }

    private static String getMd5ByFileToUpperCase(File file) throws FileNotFoundException {
        return MD5Utils.getFileMD5(file).toUpperCase();
    }

    @NonNull
    private ZipMD5Entity getResourceEntity() {
        //读取保存的md5值
        return new ZipMD5Entity(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
    }

    /**
     * Returns null when opening fails. An empty nativeZipPath reads zipName from assets, and any
     * other path opens that file.
     */
    private InputStream getResourceInputStream(String zipName, String nativeZipPath) {
        InputStream inputStream = null;
        try {
            if (TextUtils.isEmpty(nativeZipPath)) {
                inputStream = mContext.getAssets().open(zipName);
            } else {
                File zipFile = new File(nativeZipPath);
                // These checks only log; for a missing path, the FileInputStream below throws
                // FileNotFoundException, which is caught and yields null.
                if (!zipFile.exists()) {
                    LocalLog.e(TAG, "NativeZipPath is not exists, " + nativeZipPath);
                }
                if (!zipFile.isFile()) {
                    LocalLog.e(TAG, "NativeZipPath is not a file, " + nativeZipPath);
                }
                inputStream = new FileInputStream(zipFile);
            }
        } catch (IOException e) {
            LocalLog.e(TAG, e.toString());
            e.printStackTrace();
        }
        return inputStream;
    }

    private void unzipFile(File fileDir, InputStream inputStream, ZipMD5Entity entity, DecErrorCallback decErrorCallback) {
        //磁盘空间验证
        if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()) {
            // When the value from megabytesAvailable is below 100, extraction is skipped, the
            // listener is told, and the stream is closed here because unzip will not close it.
            if (mOnUnzipError != null) {
                mOnUnzipError.unZipError();
            }
            closeQuietly(inputStream);
            return;
        }
        try {
            unzip(inputStream, fileDir);
        } catch (Exception e) {
            LocalLog.w(TAG, "unzipResourceFile: failed");
            e.printStackTrace();
            if (decErrorCallback != null) {
                // After a failed extraction the record is not saved, so the next call finds no
                // usable match and extracts again.
                decErrorCallback.decErrorCallback(e);
            }
            return;
        }
        // This runs only after a successful unzip, so the record reflects the complete set of
        // unpacked files.
        saveResourceMD5(fileDir, entity);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveResourceMD5(File externalDirPath, ZipMD5Entity entity) {
        // Hashes every listed file that exists and hands each name and hash, together with zipMD5,
        // to entity.g with the preferences, which checkMD5IsSame2 later reads.
        List<String> fileList = ZipMD5Entity.c(externalDirPath, mOffLineEnum);
        JSONObject remoteJsonObject = new JSONObject();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            LocalLog.w(TAG, "file'name : " + file.getName() + "   file.exists: " + file.exists());
            if (file.exists()) {
                try {
                    entity.g(remoteJsonObject, mSharedPreferences, file.getName(), getMd5ByFileToUpperCase(file), zipMD5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts entries in stream order and closes both the zip stream and the given input stream
     * in finally, even when an entry fails.
     */
    private static void unzip(final InputStream inputStream, final File outputDirectory) throws IOException {
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        ZipInputStream inputZip = new ZipInputStream(
                new BufferedInputStream(inputStream, BUFFER_SIZE));
        try {
            ZipEntry zipEntry = null;
            while ((zipEntry = inputZip.getNextEntry()) != null) {
                // Directory entries are created directly; file entries also create any missing
                // parent folders below, since an archive may list a file before its folder.
                if (zipEntry.isDirectory()) {
                    File file = new File(outputDirectory, zipEntry.getName());
                    boolean mkdirs = file.mkdirs();
                    LocalLog.d(TAG, "create dir result: " + mkdirs);
                } else {
                    String name = zipEntry.getName();
                    File file = new File(outputDirectory, name);
                    //跳过路径落在解压目录之外的条目
                    if (!file.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
                        LocalLog.w(TAG, "skip entry outside target dir: " + name);
                        continue;
                    }
                    File parentDirectory = file.getParentFile();
                    if (parentDirectory != null && !parentDirectory.exists()) {
                        parentDirectory.mkdirs();
                    }
                    int readSize = 0;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        // Copies until read returns -1 at the end of the current entry; the output
                        // is flushed and closed before the next entry is read.
                        while ((readSize = inputZip.read(buffer, 0, buffer.length)) > 0) {
                            outputStream.write(buffer, 0, readSize);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                    LocalLog.d(TAG, "current child file is: " + name);
                }
            }
        } finally {
            inputZip.close();
            inputStream.close();
        }
    }

    /**
     * Removes the tree depth-first: each child is renamed to its path plus the current millisecond
     * time and then deleted under that new name. delete acts on the renamed path, so an entry is
     * removed only when renameTo succeeded.
     */
    private static void removeDirectory(File fileDir) {
        if (fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                // A null entry ends the removal at once, leaving the remaining children and the
                // directory itself in place.
                if (f == null) {
                    return;
                }

                if (f.isDirectory()) {
                    removeDirectory(f);
                }
                File to = new File(f.getAbsolutePath() + System.currentTimeMillis());
                f.renameTo(to);
                to.delete();//要把此文件真实地删除掉

            }
            // The emptied directory itself goes through the same rename-then-delete step.
            File to = new File(fileDir.getAbsolutePath() + System.currentTimeMillis());
            fileDir.renameTo(to);
            to.delete();//要把此文件真实地删除掉
        }
    }

    private static File externalFilesDir(Context context) {
        File externalDirPath = context.getExternalFilesDir(null);
        if (externalDirPath == null || !externalDirPath.exists()) {
            externalDirPath = context.getFilesDir();
        }
        return externalDirPath;
    }
}
