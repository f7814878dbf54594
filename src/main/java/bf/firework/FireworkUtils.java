/*
 * Helpers that tag dialogs and pages for firework popup tracking. setDialogTags stores a page name
 * and title on a dialog's decor view, and getDialogTags reads the pair back. reportDialogClose
 * hashes the title with md5 and passes the event to FireworkManager.trackEvent.
 * getInflateLayoutMark searches a view tree breadth-first for an Integer mark tag.
 * checkDialogState enforces the dialog tagging, but only in debuggable builds while
 * FireworkManager.isDismissed returns true.
 */
package bf.firework;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.firework.exception.NotCalledException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import id.CommonIds;

public class FireworkUtils {

    /**
     * 调试包中且 FireworkManager#isDismissed() 为 true 时对 DialogTag 做校验
     *
     * @param context             用于判断是否为调试包
     * @param dialog              当前弹窗对象
     * @param hasCallOnDialogId   是否调了setDialogId
     * @param pageId              弹窗所在页面 ID
     * @param pageNameInDialog    弹窗 title
     */
    public static void checkDialogState(Context context, Object dialog, boolean hasCallOnDialogId, String pageId, String pageNameInDialog){
        // Both conditions must hold; in a non-debuggable build nothing is checked.
        if(isDebuggable(context) && FireworkManager.getInstance().isDismissed()){
            if(!hasCallOnDialogId){
                // Checked first, so a dialog that skipped setDialogId and also has an empty title
                // reports only the setDialogId failure.
                throw new NotCalledException("dialog " + dialog + " did not call through to setDialogId() ");
            }
            if(TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pageNameInDialog)){
                String msg = "dialog 所在的页面对象或者dialog title 不能为空 ！" + "pageId = " + pageId + " dialogTitle = " + pageNameInDialog;
                throw new NullPointerException(msg);
            }
        }
    }

    /**
     * Returns the view's own mark first. Otherwise it returns the first Integer mark found level
     * by level, and 0 if there is none or the view is not a ViewGroup. For a root with children A
     * (untagged) and B (mark 7), where A has child C (mark 3), the queue goes [A,B], then [B,C],
     * and the result is 7.
     */
    public static int getInflateLayoutMark(View view){
        Object o = view.getTag(CommonIds.common_key_mark_inflate_layout_name);
        // instanceof is already false for null. A non-Integer tag is ignored and the search
        // continues.
        if(o != null && o instanceof Integer){
            return (int)o;
        }

        // 广度优先搜索子 View
        if(view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)view;
            LinkedList<View> viewQueue = new LinkedList<>();
            collectChildViews(viewQueue, vg);
            while(true) {
                View v = viewQueue.poll();
                if (v != null) {
                    o = v.getTag(CommonIds.common_key_mark_inflate_layout_name);
                    if(o != null && o instanceof Integer){
                        viewQueue.clear();
                        return (int)o;
                    }
                    collectChildViews(viewQueue,v);
                } else {
                    // The queue is empty. Since 0 also means "not found", a real mark of 0 cannot
                    // be told apart from none.
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Enqueues only the direct children, in index order; a plain View adds nothing.
     */
    public static void collectChildViews(@NonNull Queue<View> queue, View view) {
        if(view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                queue.offer(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 构建一个用来判断页面的唯一 key
     * @param pageId 页面 id
     * @param pageName 弹窗title
     * @return 页面的唯一 key
     */
    @Nullable
    public static String buildPageKey(String pageId, String pageName) {
        // An empty pageName gives null. A null pageId is still joined: pageId null and pageName
        // "Sale" give "null#Sale".
        if(TextUtils.isEmpty(pageName)) return null;
        return pageId + "#" + pageName;
    }

    /**
     * Returns null unless both tags are present. The casts throw ClassCastException if something
     * other than a String was stored under these keys.
     */
    public static String[] getDialogTags(Dialog dialog) {
        if (dialog == null) {
            return null;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        String[] dialogTags = new String[2];
        dialogTags[0] = (String) decorView.getTag(FireworkIds.firework_dialog_in_page_id);
        dialogTags[1] = (String) decorView.getTag(FireworkIds.firework_dialog_title);
        if (dialogTags[0] == null || dialogTags[1] == null) {
            return null;
        }
        return dialogTags;
    }

    /**
     * Gives the canonical class name, plus ":" and the fragment's logic page name when one is
     * tagged. getCanonicalName is null for anonymous or local classes, so the result can then be
     * null or "null:name".
     */
    public static String getPageDescriptor(@NonNull Object page){
        if(page == null) return "";
        String pageName = getFragmentPageName(page);
        if(!TextUtils.isEmpty(pageName)){
            return page.getClass().getCanonicalName() + ":" + pageName;
        }else{
            return (page.getClass().getCanonicalName());
        }
    }

    public static String getFragmentPageName(Object dialog) {
        if (dialog instanceof Fragment) {
            View view = ((Fragment) dialog).getView();
            if (view != null) {
                return (String) view.getTag(FireworkIds.firework_page_logic_name);
            }
        }
        return null;
    }

    /**
     * Any exception, such as a null context, yields false.
     */
    public static boolean isDebuggable(Context context){
        boolean result = false;
        try{
            result = 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }catch (Exception e){
            // do nothing
        }
        return result;
    }

    public static void reportDialogClose(String pageName, String title, long inAppTaskId) {
        // A null title drops the report. If md5 fails, nativeId is stored as null.
        if(title == null) return;
        String nativeId = md5(title);
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("nativeId", nativeId);
        eventParams.put("location", pageName);
        eventParams.put("dialogTitle", title);
        eventParams.put("closeAt", inAppTaskId+"");

        FireworkManager.getInstance().trackEvent(eventParams);
    }

    public static void setDialogTags(String pageName, String title, @NonNull Dialog dialog) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        // Both values must be non-null; otherwise any earlier tags on the decor view are left as
        // they were.
        if (pageName != null && title != null) {
            decorView.setTag(FireworkIds.firework_dialog_in_page_id, pageName);
            decorView.setTag(FireworkIds.firework_dialog_title, title);
        }
    }

    /**
     * Returns 32 lowercase hex characters. A null input throws inside getBytes, is caught, and
     * gives null.
     */
    public static String md5(String string){
        byte[] hash;
        try{
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        }catch (NoSuchAlgorithmException |NullPointerException g) {
            g.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            int value = (b & 0xFF);
            // Pads single-digit bytes so each byte takes two characters: 0x05 becomes "05", and -1
            // masks to 255, which becomes "ff".
            if (value < 0x10) hex.append("0");
            hex.append(Integer.toHexString(value));
        }
        return hex.toString();
    }
}
