/*
 * Stand-in for ExoPlayer's RTMP extension (com.google.android.exoplayer2.ext.rtmp.RtmpDataSource),
 * which no served ExoPlayer release holds and which needs the native librtmp. Opening an rtmp://
 * stream fails with an IOException, so the player reports a source error.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSource extends BaseDataSource {

    private Uri uri;

    public RtmpDataSource() {
        super(/* isNetwork= */ true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        throw new IOException("RTMP streams need the native librtmp, which is not available: " + uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        throw new IOException("RTMP source is not open");
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
    }
}
