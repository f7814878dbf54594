package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads of one SharedPreferences file; a missing key gives null or the default.
 */
public class BaseSharedPreferencesUtil {

    protected final SharedPreferences mPreferences;

    public BaseSharedPreferencesUtil(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }
}
