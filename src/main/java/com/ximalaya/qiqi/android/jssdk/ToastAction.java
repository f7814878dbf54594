/*
 * Shows a toast from page parameters, either at once or after a delay in milliseconds, and answers
 * success whenever the text is non-empty. Delayed toasts run on one main-looper Handler per
 * container, kept in a weak map. The first call for a container also registers a lifecycle
 * listener that drops that handler's pending toasts on destroy or reset, so a toast queued by a
 * closed page does not appear.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talreto.common.android.lib.util.UtilToast;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.ILifeCycleListener;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * toast提示
 */

public class ToastAction extends BaseAction {

    /**
     * One handler per container. A handler's presence also marks that the cleanup listener is
     * already registered.
     */
    private final Map<IHybridContainer, Handler> handlers = new WeakHashMap<>();

    @Override
    public void doAction(IHybridContainer container, JSONObject params, AsyncCallback AsyncCallback, Component component, String url) {
        super.doAction(container, params, AsyncCallback, component, url);
        final String icon = params.optString("icon");
        final String text = params.optString("text");
        // duration and delay default to 0 when absent. duration is passed unchanged to the toast
        // utility.
        final int duration = params.optInt("duration",0);
        int delay = params.optInt("delay",0);
        // Empty or missing text fails with -1 before any handler or listener is created.
        if (TextUtils.isEmpty(text)) {
            AsyncCallback.callback(NativeResponse.fail(-1, "text must not null"));
            return;
        }
        final Handler existing = handlers.get(container);
        final Handler handler = existing != null ? existing : new Handler(Looper.getMainLooper());
        // A zero or negative delay shows the toast immediately on the current thread, without
        // using the handler.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(icon,text,duration);
                }
            },delay);
        } else {
            showToast(icon,text,duration);
        }
        // Stores the handler and registers the listener only for a newly made handler, which keeps
        // a single cleanup listener per container.
        if (existing == null) {
            handlers.put(container, handler);
            container.registerLifeCycleListener(new ILifeCycleListener.DefaultLifeCycleListener(){
                @Override
                public void onDestroy(IJsSdkContainer hybridContainer) {
                    // Passing null removes every pending runnable and message of this handler,
                    // which drops every queued toast for the container.
                    handler.removeCallbacksAndMessages(null);
                    super.onDestroy(hybridContainer);
                }

                @Override
                public void reset(IJsSdkContainer hybridContainer) {
                    handler.removeCallbacksAndMessages(null);
                    super.reset(hybridContainer);
                }
            });
        }
        AsyncCallback.callback(NativeResponse.success());
    }


    private void showToast(String icon,String text,int duration) {

        UtilToast.INSTANCE.showSafe(text, MainApplication.Companion.getContext(), duration,80);
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

}
