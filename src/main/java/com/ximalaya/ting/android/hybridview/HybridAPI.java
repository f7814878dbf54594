/*
 * Gives hybrid code the JS SDK version, read from JsSdkUtil.
 */
package com.ximalaya.ting.android.hybridview;

import com.ximalaya.ting.android.hybridview.utils.JsSdkUtil;

public class HybridAPI {
    public static String jsVersion() {
        return JsSdkUtil.getJsSdkVersion();
    }
}
