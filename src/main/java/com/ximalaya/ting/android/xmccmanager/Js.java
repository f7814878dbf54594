package com.ximalaya.ting.android.xmccmanager;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.vallefen.javascript.XMCCConstant;

/**
 * Runs script in the course engine: the script goes by an in-app ACTION_EVAL_JS broadcast to the
 * engine's activity, which evaluates it on its GL thread.
 */
public final class Js {
    private Js() {
    }

    /** Calls a global function, e.g. call(ctx, "cb", "a", 1) runs {@code cb("a",1)}. */
    public static void call(Context context, String fnName, Object... args) {
        StringBuilder script = new StringBuilder(fnName).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                Object arg = args[i];
                script.append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
            }
        }
        eval(context, script.append(')').toString());
    }

    public static void eval(Context context, String script) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(XMCCConstant.ACTION_EVAL_JS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XMCCConstant.KEY_JS_STRING, script);
        context.sendBroadcast(intent);
    }
}
