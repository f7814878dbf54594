package lib.shared.base.core.util;

import android.content.Context;

import java.io.File;

/**
 * Web views of different processes can't share one data directory. Each process gets its own,
 * named after the suffix it passed to the web view ("webview" for the main process,
 * "webview_&lt;suffix&gt;" for the others); this makes sure that directory exists.
 */
public final class WebViewDataDirHelper {

    private WebViewDataDirHelper() {
    }

    public static File setupDataDirectory(Context context, String suffix) {
        String name = suffix == null || suffix.isEmpty() ? "webview" : "webview_" + suffix;
        return context.getDir(name, Context.MODE_PRIVATE);
    }
}
