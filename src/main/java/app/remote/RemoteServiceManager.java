/*
 * Binds to other processes' remote MMKV services and keeps the shared ProcessState up to date.
 * bindRemoteService reads a per-key AtomicBoolean flag and, if it is false, binds the service
 * class that ServiceRouter maps to the key. On connect, BoundServiceConnection sets the flag,
 * stores the binder's RemoteMmkvService and its key set under the service key, and merges groups.
 * A disconnect or binder death removes both entries again. The store is a static field assigned by
 * each constructor call, so every connection writes to the store of the most recently constructed
 * manager.
 */
package app.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ximalaya.ting.android.xmutil.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ipc.RemoteMmkvService;
import app.state.ProcessState;
import router.ServiceRouter;

/**
 * RemoteServiceManager 持有两个重要的东西，services 和 groups
 * group 是进程间 的 MMKV的value分组
 */

public class RemoteServiceManager {

    /**
     * Null until a manager is constructed; every use goes through getStore and checks for null.
     */
    public static ProcessState store;

    /**
     * Guards the check-then-put in getConnectedFlag, so concurrent callers for one key get the
     * same flag object.
     */
    public final Object lock = new Object();

    public static ProcessState getStore() {
        return store;
    }


    //用于监听outServices的死亡
    public class BoundServiceConnection implements ServiceConnection {

        private String serviceKey;

        /**
         * The same AtomicBoolean object kept in ProcessState flags for this key, so state written
         * here is what bindRemoteService reads.
         */
        public AtomicBoolean connected;

        public BoundServiceConnection(AtomicBoolean connected, String serviceKey) {
            this.connected = connected;
            this.serviceKey = serviceKey;
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            // Only a connect that moves the flag from false to true registers the service; a
            // repeat callback while it is already true returns early.
            if (connected == null || !connected.compareAndSet(false, true)) {
                return;
            }
            RemoteMmkvService remoteMmkvService = RemoteMmkvService.Stub.asInterface(iBinder);
            if (getStore() != null) {
                getStore().getServices().put(serviceKey, remoteMmkvService);
                Set<String> keys = new ConcurrentSkipListSet<>();
                try {
                    // If getServiceKeys throws, the service stays registered with an empty key set
                    // and mergeGroups is skipped.
                    keys.addAll(remoteMmkvService.getServiceKeys());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
                getStore().getGroups().put(serviceKey, keys);
                if(keys.size() != 0){
                    //有Key值了再合并
                    getStore().mergeGroups();
                }
            }
            try {
                // On binder death only this key's service and group entries are removed; the
                // connected flag and the merged groups are left as they are.
                iBinder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        if (getStore() != null) {
                            getStore().getServices().remove(serviceKey);
                            getStore().getGroups().remove(serviceKey);
                        }
                    }
                }, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }

        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            // The usual path flips the flag from true to false, drops this key's entries and
            // re-merges the remaining groups. If the flag was already false, it is set false and
            // the store is left untouched.
            if (connected == null || !connected.compareAndSet(true, false)) {
                if (connected != null) {
                    connected.set(false);
                }
                return;
            }
            if (getStore() != null) {
                getStore().getServices().remove(serviceKey);
                getStore().getGroups().remove(serviceKey);
                getStore().mergeGroups();
            }

        }
    }


    ///
    // Constructor
    ///

    public RemoteServiceManager(ProcessState store) {
        RemoteServiceManager.store = store;
    }


    /**
     * 只接受 Application Context；该 key 的服务已连接时直接返回 true
     */
    public boolean bindRemoteService(Context context, String outServiceKey) {
        // Example: passing an Activity returns false without binding, since it is not its own
        // application context; a null key also returns false.
        if (context != null && context == context.getApplicationContext() && outServiceKey != null) {
            AtomicBoolean connected = getConnectedFlag(outServiceKey);
            // A true flag means a connection is already recorded for this key, or there is no
            // store, so no new bind is made.
            if (!connected.get()) {
                Intent intent = new Intent();
                intent.setClass(context, ServiceRouter.getServiceClass(outServiceKey));
                // bindService returning true means the bind request was accepted, not that
                // onServiceConnected has run; the flag stays false until it does.
                return context.bindService(intent,
                        new BoundServiceConnection(connected, outServiceKey), Context.BIND_AUTO_CREATE);
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Creates the flag lazily on the first request for a key and returns that same object
     * afterwards.
     */
    public final AtomicBoolean getConnectedFlag(String outServiceKey) {
        if (outServiceKey != null && getStore() != null) {
            //watch out dead lock
            synchronized (lock) {
                if (!getStore().getFlags().containsKey(outServiceKey)) {
                    getStore().getFlags().put(outServiceKey, new AtomicBoolean(false));
                }
                return getStore().getFlags().get(outServiceKey);
            }
        }

        // Without a key or store it returns a fresh true flag, which makes bindRemoteService
        // report success without binding.
        return new AtomicBoolean(true);
    }

}
