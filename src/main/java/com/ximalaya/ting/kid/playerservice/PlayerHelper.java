/*
 * Process-wide singleton that starts and binds PlayerService and gives callers a PlayerHandleImpl
 * wrapping the remote manager interface. init must run before the first getInstance, because the
 * lazy Holder reads the static context and provider at that moment. Requests made before the
 * binding completes are queued and answered when the service connects; later requests are answered
 * at once. Losing the connection releases the interface and kills the current process.
 */
package com.ximalaya.ting.kid.playerservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.MainThread;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.ProcessUtils;
import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;
import com.ximalaya.ting.kid.playerservice.internal.PlayerHandleImpl;
import com.ximalaya.ting.kid.playerservice.internal.PlayerService;
import com.ximalaya.ting.kid.playerservice.internal.proxy.PlayerManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class PlayerHelper {

    /**
     * These are set by init and read once when Holder loads, so later init calls do not reach an
     * existing instance.
     */
    private static Context sContext;
    private static PlayerContextProvider sProvider;
    private Context context;
    private PlayerContextProvider provider;
    private boolean isServiceConnected = false;
    private boolean isServiceConnecting = false;
    /**
     * Callers waiting for the connection. Duplicates are skipped by equals when a caller is added,
     * and the list is cleared once every caller has been answered.
     */
    private List<OnPlayerHandleCreatedListener> onPlayerHandleCreatedListeners = new ArrayList<>();
    private PlayerManagerInterface playerManagerInterface;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceConnected = true;
            isServiceConnecting = false;
            playerManagerInterface = PlayerManagerInterface.asRemote(
                    IPlayerManager.Stub.asInterface(service)
            );
            for (OnPlayerHandleCreatedListener listener : onPlayerHandleCreatedListeners) {
                // Each queued listener gets its own new PlayerHandleImpl, and all of them share
                // the single manager interface.
                listener.onPlayerHandleCreated(new PlayerHandleImpl(playerManagerInterface));
            }
            onPlayerHandleCreatedListeners.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnected = false;
            isServiceConnecting = false;
            playerManagerInterface.release();
            playerManagerInterface = null;
            // Passing this process's own id means the client process ends whenever the service
            // link drops.
            ProcessUtils.kill(android.os.Process.myPid());
        }
    };

    @SuppressWarnings("unused")
    public static void init(Context context, PlayerContextProvider provider) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        PlayerHelper.sContext = context.getApplicationContext();
        PlayerHelper.sProvider = provider;
    }

    public static PlayerHelper getInstance() {
        // Holder is initialised on first access, which delays construction until after init.
        // Calling this before init builds a helper with a null context and a null provider.
        return Holder.sInstance;
    }

    private PlayerHelper(Context context, PlayerContextProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @MainThread
    public void obtainPlayerHandle(OnPlayerHandleCreatedListener listener) {
        Assert.assertInMainThread();
        Assert.assertNotNull(listener);
        if (isServiceConnected) {
            // When already connected, the listener is answered at once on the calling thread.
            listener.onPlayerHandleCreated(new PlayerHandleImpl(playerManagerInterface));
        } else {
            if (!onPlayerHandleCreatedListeners.contains(listener)) {
                onPlayerHandleCreatedListeners.add(listener);
            }
            // The connecting flag stops repeated calls from binding again while a connection is
            // still pending.
            if (!isServiceConnecting) {
                isServiceConnecting = true;
                bindService();
            }
        }
    }

    @SuppressWarnings("unused")
    @MainThread
    public void release() {
        try {
            // stop goes through a fresh handle, and any Throwable from building or stopping it is
            // swallowed, so release never throws.
            new PlayerHandleImpl(playerManagerInterface).stop();
        } catch (Throwable ignore) {

        }
    }

    public PlayerContextProvider getPlayerContextProvider() {
        return provider;
    }

    private void bindService() {
        try {
            Intent intent = new Intent(context, PlayerService.class);
            // From API 26 a background start needs startForegroundService, and the service must
            // then call startForeground within a short time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // BIND_AUTO_CREATE creates the service when needed; onServiceConnected arrives later
            // on the main thread.
            context.bindService(
                    intent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
            );
        } catch (Throwable ignore) {
            // On failure the flag is reset so the next obtainPlayerHandle call tries to bind
            // again; listeners already queued stay queued.
            isServiceConnecting = false;
        }
    }

    public interface OnPlayerHandleCreatedListener {

        void onPlayerHandleCreated(PlayerHandle playerHandle);
    }

    private static class Holder {

        /**
         * Built from whatever sContext and sProvider hold when Holder is first loaded.
         */
        static PlayerHelper sInstance = new PlayerHelper(sContext, sProvider);
    }
}
