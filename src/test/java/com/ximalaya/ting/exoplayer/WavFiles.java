/*
 * Builds a 44-byte little-endian RIFF/WAVE header for 8 kHz, 16-bit mono PCM and writes it,
 * followed by zeroed sample bytes, so the file holds silence of the requested length.
 */
package com.ximalaya.ting.exoplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes short silent 16-bit mono PCM WAV files for the player tests. */
public final class WavFiles {

    private WavFiles() {
    }

    public static File write(File dir, String name, int durationMs) throws IOException {
        int sampleRate = 8000;
        // Two bytes per sample at 8000 samples a second: 250 ms gives 8000 × 2 × 250 / 1000 = 4000
        // data bytes.
        int dataSize = sampleRate * 2 * durationMs / 1000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts what follows its own field: the 36 remaining header bytes plus the
        // data.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataSize);
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
        return file;
    }
}
