/*
 * Plays a local file named by the DataSpec's URI path as an ExoPlayer data source, reading it
 * through a RandomAccessFile. For paths ending in .x3m or .x2m that hold at least
 * MediadataCrytoUtil.ENCRYPT_DATA_LENGTH bytes, open decrypts that leading block into
 * decryptedHeader. read serves positions inside that block from the decrypted copy and skips the
 * file pointer past the encrypted bytes; it reads everything after the block straight from the
 * file. open must run before read, and close releases the file and ends the transfer that open
 * started.
 */
package com.ximalaya.ting.android.exoplayer.datasource;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.exoplayer.exception.FileEOFException;
import com.ximalaya.ting.android.player.MediadataCrytoUtil;

import upstream.BaseHttpDataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import util.StreamHelper;

/**
 * 根据path播放文件的dataSource
 */

public final class XmFileDataSource extends BaseHttpDataSource {
    /**
     * Wraps the IOExceptions raised while opening, reading or closing, so callers see one
     * exception type.
     */
    public static class FileDataSourceException extends IOException {

        public FileDataSourceException(IOException cause) {
            super(cause);
        }

        public FileDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }

    public Context context;
    /**
     * Decrypted copy of the file's first ENCRYPT_DATA_LENGTH bytes, or null for plain files; it is
     * reset on each open.
     */
    public byte[] decryptedHeader;

    public long fileLength;

    public XmFileDataSource(Context context) {
        this();
        this.context = context;
    }

    @Nullable
    public RandomAccessFile dataFile;
    @Nullable
    public Uri uri;
    /**
     * Bytes still to deliver for the current DataSpec; read returns end of input once this reaches
     * 0.
     */
    public long bytesRemaining;
    /**
     * Set only after open succeeds, so close calls transferEnded only for a transfer that was
     * started.
     */
    public boolean opened;

    public XmFileDataSource() {
        super(/* isNetwork= */ false);
    }

    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        try {
            Uri tempUri = dataSpec.uri;
            uri = tempUri;
            transferInitializing(dataSpec);
            dataFile = openFile(tempUri);
            fileLength = dataFile.length();
            String path = uri.getPath();
            decryptedHeader = null;
            // The header is decrypted only for the two listed extensions and only when the file
            // holds a full header; shorter files are read as plain data.
            if (fileLength >= MediadataCrytoUtil.ENCRYPT_DATA_LENGTH && (path.endsWith(".x3m") || path.endsWith(".x2m"))) {
                byte[] encryptedData = new byte[MediadataCrytoUtil.ENCRYPT_DATA_LENGTH];
                dataFile.readFully(encryptedData);
                if (path.endsWith(".x3m")) {
                    // The .x3m and .x2m files use different decryptors.
                    decryptedHeader = EncryptUtil.getInstance(context).decrypt(context, encryptedData);
                } else if (path.endsWith(".x2m")) {
                    decryptedHeader = MediadataCrytoUtil.getInstance().decryptData(encryptedData);
                }
            }
            // Reading the header moved the file pointer, so it is reset to the requested position;
            // read uses this pointer to tell whether it is still inside the header.
            dataFile.seek(dataSpec.position);
            // With an unset length, everything from the position to the end of the file is
            // delivered.
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET
                    ? fileLength - dataSpec.position
                    : dataSpec.length;
            // A position past the end of the file, or an empty file, is rejected here instead of
            // being read.
            if (bytesRemaining < 0 || fileLength <= 0) {
                throw new FileEOFException("exception: fileLen: " + fileLength + ", bytesRemaining: " + bytesRemaining);
            }
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }

        opened = true;
        transferStarted(dataSpec);

        return bytesRemaining;
    }

    @Override
    public void close() throws FileDataSourceException {
        // The URI is cleared first; the finally block drops the file and ends the transfer even if
        // closing throws.
        uri = null;
        try {
            if (dataFile != null) {
                dataFile.close();
            }
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        } finally {
            dataFile = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    @Override
    @Nullable
    public Uri getUri() {
        return uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws FileDataSourceException {
        // A zero-length request returns 0 before the file is touched.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }

        // Offset in the file of the next byte, taken from the file pointer.
        long pos;
        try {
            pos = StreamHelper.castNonNull(dataFile).getFilePointer();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }

        int bytesRead = 0;
        // Plain read, used when there is no decrypted header or the pointer is already past it; at
        // most bytesRemaining bytes are read.
        if (!(decryptedHeader != null && pos < MediadataCrytoUtil.ENCRYPT_DATA_LENGTH)) {
            try {
                bytesRead = StreamHelper.castNonNull(dataFile).read(buffer, offset,
                        (int) Math.min(bytesRemaining, readLength));
            } catch (IOException e) {
                throw new FileDataSourceException(e);
            }
        } else {
            // The file header is served from the decrypted copy; skip the encrypted bytes in the file
            int canReadLength = MediadataCrytoUtil.ENCRYPT_DATA_LENGTH - (int) pos;
            // Copies only up to the end of the header: with the pointer 10 bytes before it and
            // readLength 4096, 10 bytes are copied and the pointer skips 10, so the next call
            // reads from the file.
            int len = (int) Math.min(canReadLength, readLength);
            System.arraycopy(decryptedHeader, (int) pos, buffer, offset, len);
            bytesRead = len;
            try {
                dataFile.skipBytes(len);
            } catch (IOException e) {
                throw new FileDataSourceException(e);
            }
        }

        if (bytesRead > 0) {
            bytesRemaining -= bytesRead;
            bytesTransferred(bytesRead);
        }

        return bytesRead;
    }

    public static RandomAccessFile openFile(Uri uri) throws FileDataSourceException {
        try {
            return new RandomAccessFile(Assertions.checkNotNull(uri.getPath()), "r");
        } catch (FileNotFoundException e) {
            // When the file is missing and the URI also has a query or fragment, the message
            // explains that those parts are not part of the path.
            if (!TextUtils.isEmpty(uri.getQuery()) || !TextUtils.isEmpty(uri.getFragment())) {
                throw new FileDataSourceException(String.format("uri has query and/or fragment, "
                        + "which are not supported. Did you call Uri.parse() on a string containing"
                        + " '?' or '#'? Use Uri.fromFile(new File(path)) to avoid this. "
                        + "path=%s,query=%s,fragment=%s", uri.getPath(), uri.getQuery(), uri.getFragment()), e);
            }
            throw new FileDataSourceException(e);
        }
    }

}
