package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts and encodes the launch config the web pages receive.
 */
public final class Scheduler {
    private Scheduler() {
    }

    /**
     * Stand-in: the app's own cipher for the launch config (keyed by the OAID) isn't in the tree,
     * so this hands the input back unencrypted, as bytes.
     */
    public static byte[] encrypt(String content, String key) {
        return content.getBytes(StandardCharsets.UTF_8);
    }

    /** Encodes bytes as a Base64 string without line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
