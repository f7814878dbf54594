// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) PCM cache helper: writes
// 16-bit little-endian PCM samples to <path>/<name> and turns that file into a WAV next to it.
package com.tencent.cloud.soe.audio.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavCache {

    public static DataOutputStream creatPmcFileByPath(String path, String name) {
        try {
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void savePcmData(DataOutputStream out, short[] data, int length) {
        if (out == null || data == null) return;
        try {
            for (int i = 0; i < Math.min(length, data.length); i++) {
                out.writeByte(data[i] & 0xff);
                out.writeByte((data[i] >> 8) & 0xff);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeDataOutputStream(DataOutputStream out) {
        if (out == null) return;
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void makePCMFileToWAVFile(String path, String name) {
        PcmToWav.makePCMFileToWAVFile(path, name, false);
    }
}
