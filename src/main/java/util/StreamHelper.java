package util;

import com.google.android.exoplayer2.C;

/**
 * Small helpers shared by the data sources and audio processors.
 */
public final class StreamHelper {

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private StreamHelper() {
    }

    /** Returns the value, typed as non-null; the caller has checked it. */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T> T castNonNull(T value) {
        return value;
    }

    /** Bytes per PCM frame for the given encoding and channel count. */
    public static int pcmFrameSize(int pcmEncoding, int channelCount) {
        switch (pcmEncoding) {
            case C.ENCODING_PCM_8BIT:
                return channelCount;
            case C.ENCODING_PCM_16BIT:
            case C.ENCODING_PCM_16BIT_BIG_ENDIAN:
                return channelCount * 2;
            case C.ENCODING_PCM_24BIT:
                return channelCount * 3;
            case C.ENCODING_PCM_32BIT:
            case C.ENCODING_PCM_FLOAT:
                return channelCount * 4;
            default:
                throw new IllegalArgumentException("Unknown PCM encoding: " + pcmEncoding);
        }
    }
}
