// Stand-in for the course engine runtime's script bridge (org.vallefen.lib
// .VallefenJavascriptJavaBridge). No script engine runs here: a script given to evalString is
// logged and not run (answer 0, the engine's "not evaluated").
package org.vallefen.lib;

import android.util.Log;

public class VallefenJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("VallefenJsBridge", "evalString (no script engine): " + value);
        return 0;
    }
}
