package audio;

import android.net.Uri;

import java.util.Locale;

/**
 * Checks that a downloaded file really starts as the audio format its URL names, so an error page
 * or a broken CDN answer is not fed to the extractors.
 */
public class AudioHeaderChecker {

    /**
     * True for http(s) links to .mp3 or .m4a files, the formats whose headers this class knows.
     */
    public static boolean needsResponseCheck(Uri uri) {
        if (uri == null || uri.getScheme() == null || uri.getPath() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        String path = uri.getPath().toLowerCase(Locale.ROOT);
        return path.contains(".mp3") || path.contains(".m4a");
    }

    /**
     * An MP4/M4A file starts with a box whose type (bytes 4 to 7) is "ftyp".
     */
    public static boolean isM4aHeader(byte[] data) {
        return data != null && data.length >= 8
                && data[4] == 'f' && data[5] == 't' && data[6] == 'y' && data[7] == 'p';
    }

    /**
     * An MP3 file starts with an ID3 tag or with an MPEG audio frame sync (11 set bits).
     */
    public static boolean isMp3Header(byte[] data) {
        if (data == null || data.length < 3) {
            return false;
        }
        if (data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            return true;
        }
        return (data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0;
    }
}
