/*
 * Static helpers for reading and replacing the primary clip through the system ClipboardManager.
 */
package com.ximalaya.qiqi.android.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * 系统剪切板相关操作
 */
public class ClipboardUtils {


    /**
     * 获取粘贴板的文本内容
     */
    @Nullable
    public static CharSequence getClipboardText( Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // No description means there is no clip at all, so null is returned before reading.
        if (clipboardManager.getPrimaryClipDescription() == null) {
            return null;
        }

        CharSequence ret = null;
        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item counts, and its getText is null when that item carries no text.
        if (clip != null && clip.getItemCount() > 0)
            ret = clip.getItemAt(0).getText();

        return ret;
    }

    /**
     * Sets an empty plain-text clip rather than removing it, so a later getClipboardText returns
     * an empty string, not null.
     */
    public static void clearClipboard( Context context) {
        copyText( context, "");
    }

    public static void copyText( Context context, String clipText) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, clipText);
        clipboardManager.setPrimaryClip(clip);
    }
}
