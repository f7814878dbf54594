// Stand-in for the oral evaluation SDK's TAIManager (com.tencent.taisdk), which is not served; only
// what the log helper asks: network info is not collected.
package com.tencent.taisdk;

public class TAIManager {

    public static boolean enableCollectNetInfo() {
        return false;
    }
}
