package pcdn;

import android.net.Uri;

import dnsconfig.DnsConfig2;

/**
 * PCDN helper for play reports: tells whether a play address goes through a PCDN host (one of the
 * hosts the DNS config maps hosts to).
 */
public final class ChunkUploader {

    private ChunkUploader() {
    }

    public static boolean checkPcdn(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && DnsConfig2.pcdnMap.containsValue(host);
    }
}
