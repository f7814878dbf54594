package common;

import account2.GlobalMMKV;
import com.tencent.mmkv.MMKV;

/**
 * The app's global MMKV store (GlobalMMKV, where HttpDnsStartup and the v2 lesson route read what
 * MainActivity and the V3.1 route write here), or null before it has been initialised.
 */
public class MmkvHolder {

    public static MMKV get() {
        return GlobalMMKV.INSTANCE.getMmkv();
    }
}
