/*
 * Maps a module's action names to action classes and runs the one a page calls. addAction
 * registers classes; getAction creates an instance on first use and caches it, so every later
 * call, from any page, reaches the same object. exec passes that action the container, params,
 * callback and the web view's current URL. onDestroy reaches only actions that have been created.
 */
package com.ximalaya.ting.android.hybridview.provider;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.exceptions.ActionNotExistException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One JS SDK module (e.g. "storage"): its actions by name, each created once on first call.
 */
public class ActionProvider {
    protected String providerName;
    private final Map<String, Class<? extends BaseJsSdkAction>> actionClasses = new HashMap<>();
    private final Map<String, BaseJsSdkAction> actions = new HashMap<>();

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void addAction(String name, Class<? extends BaseJsSdkAction> actionClass) {
        actionClasses.put(name, actionClass);
    }

    /** The action registered under the name, or null. */
    public synchronized BaseJsSdkAction getAction(String name) {
        BaseJsSdkAction action = actions.get(name);
        if (action == null) {
            Class<? extends BaseJsSdkAction> actionClass = actionClasses.get(name);
            // An unregistered name gives null, which exec turns into ActionNotExistException; the
            // bridge sends that to the page as a fail with code -1.
            if (actionClass == null) {
                return null;
            }
            try {
                // Action classes need a public no-argument constructor; otherwise the call fails
                // with IllegalStateException.
                action = actionClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create action " + name, e);
            }
            actions.put(name, action);
        }
        return action;
    }

    public void exec(IJsSdkContainer container, String action, JSONObject params, String callback,
                     BaseJsSdkAction.AsyncCallback asyncCallback) throws Throwable {
        BaseJsSdkAction baseAction = getAction(action);
        if (baseAction == null) {
            throw new ActionNotExistException(providerName, action);
        }
        baseAction.doAction(container, params, asyncCallback, container.getWebView().getUrl());
    }

    /** Passes the container's end to each action created so far. */
    public synchronized void onDestroy(IJsSdkContainer container) {
        for (BaseJsSdkAction action : actions.values()) {
            action.onDestroy(container);
        }
    }
}
