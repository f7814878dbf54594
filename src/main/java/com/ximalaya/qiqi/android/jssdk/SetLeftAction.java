/*
 * Lets a page take over the back action of its hybrid container. With control true it attaches one
 * back listener per container; on each back press that listener answers the page's stored callback
 * with success and reports the press as handled. With control false it detaches that listener.
 * Listeners live in a lazily created weak map keyed by container, so a later call for the same
 * container only swaps the stored callback instead of registering again. onDestroy and reset
 * detach and forget the container's listener the same way as the control-false path.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.talreto.common.android.lib.util.UtilToast;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.hybridview.HybridEnv;
import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.ILifeCycleListener;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 自定义返回按钮然后捕获
 */
public class SetLeftAction extends BaseAction {

    /**
     * Created on the first doAction call. The weak keys mean an entry does not by itself keep a
     * container alive. It holds at most one listener per container, matching what is registered on
     * that container.
     */
    private WeakHashMap<IHybridContainer, MyLifeCycleListener> lifeCycleListenerWeakHashMap;

    @Override
    public void doAction(
            IHybridContainer container, JSONObject params, final BaseJsSdkAction.AsyncCallback AsyncCallback, Component component, String url) {
        super.doAction(container, params, AsyncCallback, component, url);

        if (lifeCycleListenerWeakHashMap == null) {
            lifeCycleListenerWeakHashMap = new WeakHashMap<>();
        }

        // Without a title view the call fails with code -1 before any listener is added or
        // removed. The toast appears only in debug builds.
        if (container.getTitleView() == null) {
            // hack titleview不存在的情况，提示一下，可以注释掉
            if (HybridEnv.isDebug()) {
                UtilToast.INSTANCE.showSafe("titleView is null!!", MainApplication.Companion.getContext(), 0, 80);
            }
            AsyncCallback.callback(NativeResponse.fail(-1, "titleView is null!!"));
            return;
        }

        // A missing or non-boolean control reads as false, which releases any existing capture.
        boolean control = params.optBoolean("control", false);
        if (control) {
            MyLifeCycleListener myLifeCycleListener = lifeCycleListenerWeakHashMap.get(container);
            if (myLifeCycleListener == null) {
                // The listener reads its container through the weak reference. Once the container
                // is gone it returns false, so the back press is not swallowed.
                myLifeCycleListener = new MyLifeCycleListener(AsyncCallback, container) {
                    @Override
                    public boolean onBack() {
                        IHybridContainer iHybridContainer = null;
                        if (weakReference != null) {
                            iHybridContainer = weakReference.get();
                        }
                        if (iHybridContainer == null) {
                            return false;
                        }

                        // The same callback is answered again on every back press, so the page
                        // hears about each press, not only the first.
                        if (callback != null) {
                            callback.callback(NativeResponse.success());
                        }
                        return true;
                    }
                };
                lifeCycleListenerWeakHashMap.put(container, myLifeCycleListener);
                // Registering only when no listener exists keeps one listener per container.
                // Registering on every call would make one back press fire the page once per
                // registration.
                container.registerLifeCycleListener(myLifeCycleListener);
            } else {
                // On a repeat call the existing listener is pointed at the newest callback, so
                // back presses reach the latest caller.
                myLifeCycleListener.callback = AsyncCallback;
            }

            // The capture path answers with the statistics response instead of a plain success.
            StatisticsHelper.statisticsDoActionFinish(AsyncCallback);
        } else {
            if (lifeCycleListenerWeakHashMap != null) {
                MyLifeCycleListener myLifeCycleListener = lifeCycleListenerWeakHashMap.remove(container);
                if (myLifeCycleListener != null) {
                    container.removeLifeCycleListener(myLifeCycleListener);
                }
            }
            AsyncCallback.callback(NativeResponse.success());
        }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void onDestroy(IHybridContainer container) {
        // The same detach as the control-false path. Without it the listener would stay registered
        // on the container after this action lets go of it.
        if (container != null) {
            if (lifeCycleListenerWeakHashMap != null) {
                MyLifeCycleListener myLifeCycleListener = lifeCycleListenerWeakHashMap.remove(container);
                if (myLifeCycleListener != null) {
                    container.removeLifeCycleListener(myLifeCycleListener);
                }
            }
        }

        super.onDestroy(container);
    }

    @Override
    public void reset(IHybridContainer container) {
        if (container != null) {
            if (lifeCycleListenerWeakHashMap != null) {
                MyLifeCycleListener myLifeCycleListener = lifeCycleListenerWeakHashMap.remove(container);
                if (myLifeCycleListener != null) {
                    container.removeLifeCycleListener(myLifeCycleListener);
                }
            }
        }

        super.reset(container);
    }

    /**
     * The container is held weakly because WeakHashMap holds its values strongly. A strong
     * container field here would keep the map's own key reachable, and the entry would never
     * clear.
     */
    public static class MyLifeCycleListener extends ILifeCycleListener.DefaultLifeCycleListener {
        /**
         * Package-private and mutable so doAction can replace it on repeat calls.
         */
        AsyncCallback callback;
        WeakReference<IHybridContainer> weakReference;

        public MyLifeCycleListener(AsyncCallback AsyncCallback, IHybridContainer container) {
            this.callback = AsyncCallback;
            weakReference = new WeakReference<>(container);
        }
    }
}
