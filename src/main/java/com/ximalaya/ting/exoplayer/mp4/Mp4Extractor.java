package com.ximalaya.ting.exoplayer.mp4;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

/**
 * The MP4 extractor that LooseExtractorsFactory puts in its list: it reads the stream with the
 * library's {@link com.google.android.exoplayer2.extractor.mp4.Mp4Extractor}, built with the given flags.
 */
public final class Mp4Extractor implements Extractor {

    private final Extractor delegate;

    public Mp4Extractor(int flags) {
        delegate = new com.google.android.exoplayer2.extractor.mp4.Mp4Extractor(flags);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return delegate.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void release() {
        delegate.release();
    }
}
