package k7;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

/**
 * Stand-in for the forked ExoPlayer's (obfuscated) Audio Vivid helper, which no served ExoPlayer
 * release holds. {@code a} is the codec's MIME subtype ("audio/" + a); {@code b()} tells whether
 * this device has a decoder for it.
 */
public final class t0_2 {

    public static final String a = "av3a";

    private t0_2() {}

    public static boolean b() {
        try {
            List<MediaCodecInfo> infos = MediaCodecUtil.getDecoderInfos("audio/" + a, false, false);
            return !infos.isEmpty();
        } catch (MediaCodecUtil.DecoderQueryException e) {
            return false;
        }
    }
}
