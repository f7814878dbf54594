package common;

import com.tencent.mmkv.MMKV;

/**
 * The app's default MMKV store, or null before MMKV has been initialised.
 */
public class MmkvHolder {

    public static MMKV get() {
        try {
            return MMKV.defaultMMKV();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
