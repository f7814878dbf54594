package util;

import java.util.Locale;

/** File name helpers of the uploads. */
public final class FileUtil2 {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mov", ".3gp", ".avi", ".mkv", ".flv", ".wmv", ".m4v", ".webm"};

    private FileUtil2() {
    }

    /** True when the path ends in a video file extension. */
    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The extension of the path's file name, without the dot; "" when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
