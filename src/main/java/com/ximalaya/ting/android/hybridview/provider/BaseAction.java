/*
 * Narrows JS SDK actions to hybrid containers: the generic doAction, onDestroy and reset pass on
 * only when the container is an IHybridContainer, and are otherwise ignored.
 */
package com.ximalaya.ting.android.hybridview.provider;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.component.Component;

import org.json.JSONObject;

/**
 * An action for hybrid containers: it also gets the page's component (null for plain pages).
 */
public class BaseAction extends BaseJsSdkAction {

    @Override
    public void doAction(IJsSdkContainer container, JSONObject params, AsyncCallback callback, String url) {
        if (container instanceof IHybridContainer) {
            // Calls that come this way always pass a null component, so subclasses must allow for
            // it.
            doAction((IHybridContainer) container, params, callback, (Component) null, url);
        }
    }

    public void doAction(IHybridContainer container, JSONObject params, AsyncCallback callback, Component component, String url) {
    }

    /**
     * Final so subclasses override the IHybridContainer overloads instead; a plain container never
     * reaches them.
     */
    @Override
    public final void onDestroy(IJsSdkContainer container) {
        if (container instanceof IHybridContainer) {
            onDestroy((IHybridContainer) container);
        }
    }

    @Override
    public final void reset(IJsSdkContainer container) {
        if (container instanceof IHybridContainer) {
            reset((IHybridContainer) container);
        }
    }

    public void onDestroy(IHybridContainer container) {
    }

    public void reset(IHybridContainer container) {
    }
}
