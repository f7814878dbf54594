/*
 * Builds upload, token, block, merge and mkfile endpoint URLs from two mutable base hosts and an
 * environment code. URLs derived from uploadHost or cdnUploadHost go through applyEnvironmentHost.
 * That method leaves them unchanged for code 1 or any unrecognized code, and inserts a "test" or
 * "uat" label for codes 4 and 6. A non-empty bucket replaces the base host outright and gets no
 * label.
 */
package upload.url;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public final class UploadUrls {
    public static String uploadHost = "http://upload.files.example/";
    public static String cdnUploadHost = "http://cupload.files.example/";
    public static boolean useTestHosts = false;

    /**
     * Default 1 applies no label; 4 and 6 select "test" and "uat".
     */
    public static int environment = 1;

    // Inserts the environment prefix in front of the second-level domain of the URL's host.
    public static String applyEnvironmentHost(String host) {
        if (1 == UploadUrls.environment)
            return host;
        if(TextUtils.isEmpty(host))
            return host;

        String[] hostSegment = null;
        String uri = null;
        // A parse failure, or a host that comes back null, leaves hostSegment null, so the URL is
        // returned unchanged.
        try {
            uri = Uri.parse(host).getHost();
            hostSegment = uri.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(hostSegment != null && !TextUtils.isEmpty(getEnvironmentPrefix())){
            // With environment 4, host "files.example" becomes "test.files.example", and
            // "upload.files.example" becomes "upload.test.files.example" (the label goes before
            // the second-to-last segment).
            if(hostSegment.length == 2){
                host = host.replaceFirst(uri, getEnvironmentPrefix() + "." + uri);
            } else if(hostSegment.length >= 3){
                String mainHost = hostSegment[hostSegment.length - 2];
                host = host.replaceFirst(uri, uri.replace(mainHost, getEnvironmentPrefix() + "." + mainHost));
            }
        }
        return host;
    }

    public static String getCdnUploadUrl() {
        return applyEnvironmentHost(cdnUploadHost);
    }

    public static String getEnvironmentPrefix() {
        if (1 == UploadUrls.environment) {
            return "";
        } else if (4 == UploadUrls.environment) {
            return "test";
        } else if (6 == UploadUrls.environment) {
            return "uat";
        } else {
            return "";
        }
    }

    public static String getDefaultUploadUrl() {
        return applyEnvironmentHost(uploadHost);
    }

    public static String getBlockUploadUrl(String bucket) {
        return getUploadBase(bucket) + "upload/file/blk";
    }

    public static String getMergeUploadUrl(String bucket) {
        return getUploadBase(bucket) + "upload/merge/mkfile";
    }

    public static String getBlockStatUrl() {
        return getDefaultUploadUrl() + "clamper-token/stat/block";
    }

    public static String getFileStatUrl() {
        return getDefaultUploadUrl() + "clamper-token/stat/file";
    }

    public static String getMkfileUrl(String bucket, long size, String ext) {
        // Locale.US keeps the %d size in ASCII digits whatever the device locale.
        return String.format(Locale.US, getHostUrl(bucket) + "clamper-server/mkfile/%d/ext/%s/", size, ext);
    }

    public static String getVideoMkfileUrl(String bucket, long size, String ext) {
        return String.format(Locale.US, getHostUrl(bucket) + "clamper-server/mkfile/video/%d/ext/%s/", size, ext);
    }

    public static String getMkblkUrl(String bucket) {
        return getHostUrl(bucket) + "clamper-server/mkblk/";
    }

    public static String getTokenUrl() {
        return getCdnUploadUrl() + "clamper-token/token";
    }

    public static String getHostUrl(String bucket) {
        // The bucket is used as a bare host, with the http scheme added.
        if(!TextUtils.isEmpty(bucket)) {
            return "http://" + bucket + "/";
        }
        return getDefaultUploadUrl();
    }

    public static String getUploadBase(String bucket) {
        // Unlike getHostUrl, the bucket is used as given, with only a trailing slash added.
        if(!TextUtils.isEmpty(bucket)) {
            return bucket + "/";
        }
        return getCdnUploadUrl();
    }

    public static String getTokenUploadUrl() {
        return getDefaultUploadUrl() + "clamper-token/token/upload";
    }
}
