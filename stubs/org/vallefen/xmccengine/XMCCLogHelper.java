// Stand-in for the course engine runtime's log hook (org.vallefen.xmccengine.XMCCLogHelper), found
// by reflection: script exceptions go to the Android log.
package org.vallefen.xmccengine;

import android.util.Log;

public class XMCCLogHelper {
    public static void handleSeExceptionCallback(String location, String message, String stack) {
        Log.e("XMCCLogHelper", location + ": " + message + "\n" + stack);
    }
}
