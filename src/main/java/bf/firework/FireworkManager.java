/*
 * A process-wide singleton holding firework popup state: flags, attributes, popup times and
 * history, and the current FireworkData. Most methods are inert: both tracking methods do nothing,
 * isShowing and isDismissed return false, and shouldShow returns true. Only setDebug,
 * setLastPopupTime and getNativeId act on fields.
 */
package bf.firework;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ximalaya.ting.android.firework.model.FireworkData;
import com.ximalaya.ting.android.firework.model.Location;
import com.ximalaya.ting.android.firework.model.NativeDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.FireworkListener;

public class FireworkManager {

    //设置当前的 data；
    public FireworkData currentData;

    public ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<>();
    public int popupCount = 1;
    /**
     * Atomic so that threads see the same flag; getNativeId is the only code here that reads it.
     */
    public AtomicBoolean inShow = new AtomicBoolean(false);
    public boolean debug = false;
    public boolean logEnabled = false;
    public boolean dialogEnabled = false;
    public boolean nativeEnabled = false;
    public boolean autoClose = false;

    public FireworkListener listener = new FireworkListener(){};

    public ArrayMap<String, Long> popupTimes = new ArrayMap<>(5);
    public ArrayList<Map<String, String>> popupHistory = new ArrayList<>();


    public static FireworkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The JVM creates INSTANCE the first time InstanceHolder is touched, which gives lazy,
     * thread-safe creation. Because the holder is public, INSTANCE can also be reached without
     * getInstance.
     */
    public static class InstanceHolder {

        public static final FireworkManager INSTANCE = new FireworkManager();
    }


    public void trackEvent(Map<String, String> eventParams) {
    }

    public void trackDialog(String eventName, String logicPageName, String pageInDialog,
                            String pageName, String pageLogicPageName, String pageInDialogAtThePage,
                            boolean autoClose, String location, String extInfo, Location exLocation) {
    }

    @Nullable
    public String getNativeId(Context context) {
        // Throws NullPointerException while inShow is set; otherwise returns null.
        if (inShow.get()) {
            throw new NullPointerException();
        }
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public boolean isDismissed() {
        return false;
    }

    /**
     * Ignores the timestamp and discards the isShowing result.
     */
    public void checkPopupTime(long timeStamp) {
        isShowing();
    }


    public void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public boolean shouldShow(NativeDialog data) {
        return true;
    }

    /**
     * Does nothing until currentData has been set.
     */
    public void setLastPopupTime(long timeStamp) {
        if (currentData != null) {
            currentData.setLastPopupTime(timeStamp);
        }
    }


}
