// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) PCM to WAV converter:
// <path>/<name>.pcm (16 kHz, mono, 16-bit) becomes <path>/<name>.wav with a RIFF header; the PCM
// file is deleted afterwards when asked.
package com.tencent.cloud.soe.audio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PcmToWav {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public static boolean makePCMFileToWAVFile(String path, String name, boolean deletePcm) {
        File pcm = new File(path, name);
        if (!pcm.exists()) return false;
        String base = name.endsWith(".pcm") ? name.substring(0, name.length() - 4) : name;
        File wav = new File(path, base + ".wav");
        long dataLen = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(header(dataLen));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (deletePcm) pcm.delete();
        return true;
    }

    private static byte[] header(long dataLen) {
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS / 8;
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, riffLen);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) CHANNELS;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = (byte) (CHANNELS * BITS / 8);
        h[34] = (byte) BITS;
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
