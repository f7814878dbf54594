/*
 * Buffers every written byte in memory and, only when closed, inverts them with Utils.reverse and
 * writes them to the wrapped stream in a single call.
 */
package com.ximalaya.ting.kid.data.internal.datastore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class EncryptOutputStream extends ByteArrayOutputStream {

    private OutputStream mOutputStream;

    public EncryptOutputStream(OutputStream outputStream) {
        mOutputStream = outputStream;
    }

    @Override
    public final void close() throws IOException {
        byte[] data = toByteArray();
        Utils.reverse(data);
        // The wrapped stream is closed even if the write throws.
        try {
            mOutputStream.write(data);
        } finally {
            mOutputStream.close();
        }
    }
}
