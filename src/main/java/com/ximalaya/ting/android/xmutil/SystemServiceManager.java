package com.ximalaya.ting.android.xmutil;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Typed access to the system services the app uses; each returns null without a context.
 */
public class SystemServiceManager {

    public static AudioManager getAudioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
