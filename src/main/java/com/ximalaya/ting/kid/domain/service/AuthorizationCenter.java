/*
 * Process-wide singleton that passes two kinds of authorization change to registered listeners.
 * Account changes from AccountService are re-posted to the main looper and reported as VIP changes
 * with the current Account. Resource changes go out as a broadcast Intent from
 * notifyResourceAuthorizationChanged and come back through an inner receiver, which reports the
 * resource id and flag. init must run before any notification, since it sets both the service
 * manager and the context.
 */
package com.ximalaya.ting.kid.domain.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.domain.service.listener.AccountListener;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 授权中心
 */
public class AuthorizationCenter {

    private static final AuthorizationCenter INSTANCE = new AuthorizationCenter();

    private static final String ACTION_AUTHORIZATION_CHANGED = "action.authorization_changed";

    private static final String KEY_RES_ID = "key.resId";
    private static final String KEY_AUTHORIZATION = "key.authorization";

    private ServiceManager serviceManager;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and the notification order is
     * unspecified. Adding, removing and the receiver's loop all lock on this instance.
     */
    private Set<OnAuthorizationChangedListener> onAuthorizationChangedListeners = new HashSet<>();
    private Context context;

    private AuthorizationCenter() {
    }

    /**
     * Both callbacks do the same work: post to the main thread, then give each listener the
     * Account current at run time, not at the time of the event.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onAccountChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAuthorizationChangedListener listener : onAuthorizationChangedListeners) {
                        listener.onVipAuthorizationChanged(serviceManager.getAccountService().getCurrentAccount());
                    }
                }
            });
        }

        @Override
        public void onAccountStateChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAuthorizationChangedListener listener : onAuthorizationChangedListeners) {
                        listener.onVipAuthorizationChanged(serviceManager.getAccountService().getCurrentAccount());
                    }
                }
            });
        }
    };

    /**
     * Field initializers run in textual order, but accountListener reads handler only when a
     * callback fires, after construction has assigned it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void setupAuthorizationNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUTHORIZATION_CHANGED);
        context.registerReceiver(new AuthorizationNotificationReceiver(), filter);
    }

    /**
     * The order matters: serviceManager is set before listenAccountState uses it, and context
     * before the receiver is registered with it. The application context is kept rather than the
     * caller's context.
     */
    public static void init(Context context, ServiceManager serviceManager) {
        INSTANCE.serviceManager = serviceManager;
        INSTANCE.listenAccountState();

        INSTANCE.context = context.getApplicationContext();
        INSTANCE.setupAuthorizationNotificationReceiver();
    }

    private void listenAccountState() {
        serviceManager.getAccountService().registerAccountListener(accountListener);
    }

    public static AuthorizationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addOnAuthorizationChangedListener(OnAuthorizationChangedListener listener) {
        onAuthorizationChangedListeners.add(listener);
    }

    public synchronized void removeOnAuthorizationChangedListener(OnAuthorizationChangedListener listener) {
        onAuthorizationChangedListeners.remove(listener);
    }

    /**
     * Needs init to have run, because context is used. Listeners are not called inside this
     * method; they are called later from the receiver's onReceive when the broadcast arrives.
     */
    public void notifyResourceAuthorizationChanged(ResId resId, boolean authorization) {
        Intent intent = new Intent(ACTION_AUTHORIZATION_CHANGED);
        intent.putExtra(KEY_AUTHORIZATION, authorization);
        intent.putExtra(KEY_RES_ID, (Serializable) resId);

        context.sendBroadcast(intent);
    }

    private class AuthorizationNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResId resId = (ResId) intent.getSerializableExtra(KEY_RES_ID);
            // If the flag is absent it defaults to false, which reaches listeners as "no viewing
            // authority".
            boolean authorization = intent.getBooleanExtra(KEY_AUTHORIZATION, false);

            // Locks on the outer instance, so add and remove can't change the set while it is
            // being iterated here.
            synchronized (AuthorizationCenter.this) {
                for (OnAuthorizationChangedListener listener : onAuthorizationChangedListeners) {
                    listener.onResourceAuthorizationChanged(resId, authorization);
                }
            }
        }
    }

    public interface OnAuthorizationChangedListener {
        /**
         * Vip 资格发生变化回调
         *
         * @param account 回调时刻的 Account
         */
        void onVipAuthorizationChanged(Account account);

        /**
         * 资源的观看权限发生变化回调
         *
         * @param resourceId           资源
         * @param hasViewingAuthority  是否有观看权限
         */
        void onResourceAuthorizationChanged(ResId resourceId, boolean hasViewingAuthority);
    }
}
