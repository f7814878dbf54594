// Stand-in for the speech evaluation SDK's (SingSound, com.tt) native bridge; only its log entry,
// which goes to android.util.Log.
package com.tt;

import android.util.Log;

public class SSound {
    public static int ssound_log(long engine, String msg) {
        Log.i("SSound", String.valueOf(msg));
        return 0;
    }
}
