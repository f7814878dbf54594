// Stand-in for the course engine runtime's device helper (org.vallefen.lib.Utils).
package org.vallefen.lib;

import android.os.Build;

public class Utils {
    /** True when the device's primary ABI is x86 or x86_64. */
    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }
}
