/*
 * Static helpers for the upload path: gzip framing with a 2-byte length prefix, gunzip, newline
 * stripping, network and debug-build checks, and simple string format tests. compress writes the
 * length prefix inside the gzip stream, ahead of the payload, so a reader must inflate first and
 * then read two bytes before the body. uncompress returns the whole inflated stream, including
 * those two bytes.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {
    /**
     * Set only by init; stays false until init runs.
     */
    public static boolean isDebug;

    static void init(Context context) {
        isDebug = isApkInDebug(context);
    }

    public static byte[] compress(String str, short length, String charsetName) {
        // Null or empty input yields null, which SyncLogUploadHandler treats as nothing to send.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // The prefix sits inside the compressed stream. If an IOException occurs, the bytes
            // written so far are still returned.
            byte[] lenBytes = getLengthAsLittleEndian(length);
            gzip.write(lenBytes);
            gzip.flush();
            gzip.write(str.getBytes(charsetName));
            gzip.flush();
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static byte[] compress(byte[] str, short length, String charsetName) {
        if (str == null || str.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            byte[] lenBytes = getLengthAsLittleEndian(length);
            gzip.write(lenBytes);
            gzip.write(str);
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static byte[] getLengthAsLittleEndian(short len) {
        byte[] lenBytes = new byte[2];
        // Example: len 0x0102 gives {0x02, 0x01}; on a big-endian host the pair is swapped to
        // {0x01, 0x02}.
        lenBytes[0] = (byte) (len & 0xFF);
        lenBytes[1] = (byte) ((len >> 8) & 0xFF);
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            byte[] tmp = new byte[lenBytes.length];
            for (int i = 0; i < tmp.length; i++)
                tmp[i] = lenBytes[tmp.length - i - 1];
            return tmp;
        }
        return lenBytes;
    }

    public static byte[] uncompress(byte[] raw) {
        if (raw == null || raw.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(raw);
        try {
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buf = new byte[256];
            int len = 0;
            // Reads 256-byte chunks until end of stream; a read error ends the loop without notice
            // and returns whatever was inflated before it.
            while ((len = gzip.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
        }
        return out.toByteArray();
    }

    public static String wipeOutLineBreak(String raw) {
        if (raw != null) {
            // Only \n becomes a space; \r is kept, and null passes through unchanged.
            Pattern pt = Pattern.compile("\n");
            Matcher mc = pt.matcher(raw);
            raw = mc.replaceAll(" ");
        }
        return raw;
    }

    /**
     * 描述：判断网络是否有效.
     *
     * @param context the context
     * @return true, if is network available
     */
    public static boolean isNetworkAvailable(Context context) {
        // With no context the network is assumed available; a missing ConnectivityManager or any
        // exception reports unavailable.
        if (null == context) {
            return true;
        }
        boolean netSataus = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                return false;
            }
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
                netSataus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netSataus;
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any exception, such as one from a null context, reports a non-debuggable build.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNumber(String str) {
        // An empty string counts as a number, and Character.isDigit accepts any Unicode digit, not
        // only ASCII 0 to 9.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否是标准的deviceId(安卓id)格式
     */
    public static boolean checkDeviceIdFormat(String deviceId) {
        // Example: a-b-c-d-e splits into 5 parts; split drops trailing empty parts, so a trailing
        // dash still gives 5.
        return deviceId.split("-").length == 5;
    }

}
