package com.ximalaya.ting.android.hybridview.provider;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;

import org.json.JSONObject;

/**
 * One JS SDK action. A page call reaches {@link #doAction} with its params and a callback that
 * carries the answer back to the page.
 */
public class BaseJsSdkAction {

    public void doAction(IJsSdkContainer container, JSONObject params, AsyncCallback callback, String url) {
    }

    /** Whether the provider should time this action's run for statistics. */
    public boolean needStatRunloop() {
        return true;
    }

    public void onDestroy(IJsSdkContainer container) {
    }

    public void reset(IJsSdkContainer container) {
    }

    public static abstract class AsyncCallback {
        public final void callback(NativeResponse response) {
            doCallback(response);
        }

        public abstract void doCallback(NativeResponse response);
    }
}
