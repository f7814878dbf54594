package com.ximalaya.ting.android.xmlog;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.xmlog.manager.FileUtil;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's log channel: each record carries a type and a sub-type and is written to the system log
 * under the tag {@code XmLogger}, as "type|subType|content". After init, a record of a type not
 * closed is also given to the config's debug listener and, when writing to file is on, appended to
 * the session's file in the upload handler's file folder.
 */
public class XmLogger {
    private static final String TAG = "XmLogger";
    private static XmLogConfig config;
    private static volatile boolean notSend;
    private static volatile List<String> closeTypes = Collections.emptyList();
    private static final long sessionId = System.currentTimeMillis();

    public static void init(Context context, XmLogConfig logConfig) {
        config = logConfig;
    }

    public static void log(String type, String subType, String content) {
        String line = type + "|" + subType + "|" + content;
        Log.i(TAG, line);
        XmLogConfig c = config;
        if (c == null || closeTypes.contains(type)) {
            return;
        }
        if (c.logDebugListener != null) {
            c.logDebugListener.onLog(line);
        }
        if (c.writeFileEnable && c.uploadHandler != null && c.uploadHandler.getFileDir() != null) {
            writeLine(new File(c.uploadHandler.getFileDir(), sessionId + ".log"), line);
        }
    }

    private static synchronized void writeLine(File file, String line) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write " + file, e);
        }
    }

    /** A record that is sent at once; here it takes the same way as log. */
    public static void syncLog(Builder builder) {
        log(builder);
    }

    public static boolean enableSyncLog() {
        return config != null && config.syncEnable;
    }

    public static boolean enableAsyncLog() {
        return config != null;
    }

    /** Each record is written straight to its file, so nothing is left to flush. */
    public static void flush(boolean force) {
    }

    /** Hands the written, non-empty log files to the upload handler. */
    public static void manualFlushFile() {
        XmLogConfig c = config;
        if (c != null && c.uploadHandler != null && c.uploadHandler.getFileDir() != null) {
            c.uploadHandler.uploadFileList(FileUtil.getCanUploadFiles(c.uploadHandler.getFileDir()));
        }
    }

    public static boolean isNotSend() {
        return notSend;
    }

    public static void setNotSend(boolean value) {
        notSend = value;
    }

    /** Types whose records are no longer written to file. */
    public static void setCloseTypes(List<String> types) {
        closeTypes = types == null ? Collections.<String>emptyList() : types;
    }

    public static long getSessionId() {
        return sessionId;
    }

    public static class Control {
        public static long getSessionId() {
            return sessionId;
        }
    }

    public static void log(String type, String subType, Map<String, String> values, String uuid) {
        JSONObject content = new JSONObject(values);
        try {
            content.put("uuid", uuid);
        } catch (JSONException ignored) {
            // a String key and value always fit
        }
        log(type, subType, content.toString());
    }

    public static void log(Builder builder) {
        log(builder.type, builder.subType, builder.content.toString());
    }

    public static void log(String content) {
        Log.i(TAG, content);
    }

    /** One record: its type, sub-type and the key/value pairs of its content. */
    public static class Builder {
        final String type;
        final String subType;
        final JSONObject content = new JSONObject();

        private Builder(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public static Builder buildLog(String type, String subType) {
            return new Builder(type, subType);
        }

        public Builder put(String key, Object value) {
            try {
                content.put(key, value);
            } catch (JSONException ignored) {
                // a non-finite number is left out
            }
            return this;
        }

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putInt(String key, int value) {
            return put(key, value);
        }

        public Builder build() {
            return this;
        }

        public String getDebugLog() {
            return type + "|" + subType + "|" + content;
        }
    }
}
