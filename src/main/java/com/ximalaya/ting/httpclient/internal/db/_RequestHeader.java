package com.ximalaya.ting.httpclient.internal.db;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the request header table: one name and value, linked to its request by request_id.
 */
public class _RequestHeader {

    /**
     * Reads every row of the cursor into a name to value map (null for a null cursor).
     */
    public static Map<String, String> convert2Map(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            int name = cursor.getColumnIndexOrThrow("name");
            int value = cursor.getColumnIndexOrThrow("value");
            while (cursor.moveToNext()) {
                map.put(cursor.getString(name), cursor.getString(value));
            }
        } finally {
            cursor.close();
        }
        return map;
    }
}
