/*
 * Reads a whole source stream into memory when constructed, inverts every byte with Utils.reverse,
 * and then serves all reads, skips, marks and resets from that in-memory copy. The source is
 * closed as soon as it has been drained, so this stream's own close has nothing left to release.
 * EncryptOutputStream applies the same inversion when writing, and inverting twice restores a
 * byte, so data written through that class reads back unchanged through this one.
 */
package com.ximalaya.ting.kid.data.internal.datastore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class EncryptInputStream extends InputStream {
    private ByteArrayInputStream mByteArrayInputStream;

    /**
     * The constructor consumes the entire source, so it blocks until end of stream and keeps every
     * byte in memory. I/O errors from reading reach the caller.
     */
    public EncryptInputStream(InputStream inputStream) throws IOException {
        byte[] data = getData(inputStream);
        Utils.reverse(data);
        mByteArrayInputStream = new ByteArrayInputStream(data);
    }

    /**
     * Copies the source in 1024-byte chunks until read returns -1, so an empty source yields a
     * zero-length array. The finally block closes the buffered wrapper, which also closes the
     * stream passed in, and ignores any failure from that close.
     */
    private byte[] getData(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int read;
            while (-1 != (read = bufferedInputStream.read(buffer, 0, buffer.length))) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toByteArray();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @Override
    public int read() throws IOException {
        return mByteArrayInputStream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return mByteArrayInputStream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return mByteArrayInputStream.read(b, off, len);
    }

    @Override
    public synchronized void mark(int readlimit) {
        mByteArrayInputStream.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        mByteArrayInputStream.reset();
    }

    @Override
    public boolean markSupported() {
        return mByteArrayInputStream.markSupported();
    }

    @Override
    public long skip(long n) throws IOException {
        return mByteArrayInputStream.skip(n);
    }

    @Override
    public int available() throws IOException {
        return mByteArrayInputStream.available();
    }

    /**
     * The source was already closed in getData, and the byte-array stream holds only memory, so
     * this is left empty.
     */
    @Override
    public void close() throws IOException {
    }
}
