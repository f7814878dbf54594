/*
 * Static network helpers: read a stream fully, check for Wi-Fi, read the DHCP IP and check a
 * permission. Each returns a fixed value on failure instead of throwing.
 */
package deviceid.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NetUtils {
    /**
     * Reads 1024-byte chunks until read returns -1, so 2500 bytes arrive as 1024, 1024 and 452.
     * Any Throwable gives null. The input stream is left open for the caller to close.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        byte[] buffer = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(b, 0, 1024)) != -1) {
                bos.write(b, 0, len);
            }
            buffer = bos.toByteArray();
        } catch (Throwable e) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e2) {
                }
            }
            return null;
        }
        try {
            bos.close();
        } catch (Throwable e) {
        }
        return buffer;
    }

    /**
     * 判断是否使用WiFi上网
     *
     * @return boolean
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (null != activeNetInfo) {
                int netType = activeNetInfo.getType();
                if (ConnectivityManager.TYPE_WIFI == netType) {
                    return true;
                } else if (ConnectivityManager.TYPE_MOBILE == netType) {
                    return false;
                }
            }

            Network network = cm.getActiveNetwork();
            // getNetworkCapabilities may return null. In that case hasTransport throws, the catch
            // block runs and the result is false.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

            // 检查当前网络是否走 WiFi 传输
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 获取wifi连接网卡的IP
     */
    public static int getWifiIpAddress(Context context) {
        try {
            WifiManager wifi_service = (WifiManager) context.getSystemService("wifi");
            DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();

            return dhcpInfo != null ? dhcpInfo.ipAddress : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A null context or permission gives false, and the package manager is never consulted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null || (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        return true;
    }
}
