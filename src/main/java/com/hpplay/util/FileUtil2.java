/*
 * Reads whole files into byte arrays from a File, a path or an open FileInputStream; the first two
 * open a stream and hand it to readStream. Every failure is logged and yields an empty array
 * instead of an exception, so callers cannot tell an empty file from a read error. isXmlFile
 * checks only a name's suffix.
 */
package com.hpplay.util;

import com.hpplay.component.common.utils.CLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileUtil2 {
    /**
     * 日志TAG
     */
    private static final String TAG = "FileUtil";

    /**
     * 通过文件对象读取文件的字节序
     *
     * @return byte[]
     */
    public static final byte[] readFile(File f) {
        try {
            FileInputStream fis = new FileInputStream(f);
            return readStream(fis);
        } catch (Exception ex) {
            CLog.d(TAG, null, ex);
        }
        return new byte[0];
    }

    /**
     * 通过文件路径读取文件字节序
     *
     * @return byte[]
     */
    public static final byte[] readFilePath(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            return readStream(fis);
        } catch (Exception ex) {
            CLog.d(TAG, null, ex);
        }
        return new byte[0];
    }

    /**
     * 通过文件流读取文件的字节序
     *
     * @return byte[]
     */
    public static final byte[] readStream(FileInputStream fis) {
        try {
            // Reads in 512 KB chunks, copying each into the growing output until read returns -1
            // at end of stream.
            byte[] buffer = new byte[512 * 1024];
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int len = fis.read(buffer);
            while (len > 0) {
                stream.write(buffer, 0, len);
                len = fis.read(buffer);
            }
            fis.close();
            return stream.toByteArray();
        } catch (Exception ex) {
            CLog.d(TAG, null, ex);
        } finally {
            try {
                // Closes again here so the stream is released even when reading throws; a second
                // close after success has no effect on a FileInputStream.
                fis.close();
            } catch (Exception e) {
                CLog.d(TAG, null, e);
            }
        }
        return new byte[0];
    }

	public static final boolean isXmlFile(String fileName){
		if(!StringUtil.isNotEmpty(fileName)){
			return false;
		}
		fileName = fileName.toLowerCase();
		// Matches any lowercased name ending in xml, so "A.XML" gives true; null or empty names
		// were already rejected above.
		return fileName.endsWith("xml");
	}
}
