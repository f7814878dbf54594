// Stand-in for the speech evaluation SDK's (SingSound, com.xs.record) format helper: wraps raw
// 16 kHz mono 16-bit PCM in a WAV (RIFF) header.
package com.xs.record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioFormatConvertUtil {

    public static void pcmToWav(File pcm, File wav, boolean deletePcm) throws IOException {
        long dataLen = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(header(dataLen, 16000, 1, 16));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        if (deletePcm) pcm.delete();
    }

    private static byte[] header(long dataLen, int rate, int channels, int bits) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, dataLen + 36);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, rate);
        putInt(h, 28, (long) rate * channels * bits / 8);
        h[32] = (byte) (channels * bits / 8);
        h[34] = (byte) bits;
        put(h, 36, "data");
        putInt(h, 40, dataLen);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) ((v >> (8 * i)) & 0xff);
    }
}
