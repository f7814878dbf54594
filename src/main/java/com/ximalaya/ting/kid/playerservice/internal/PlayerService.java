package com.ximalaya.ting.kid.playerservice.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ximalaya.ting.kid.playerservice.PlayerHelper;
import com.ximalaya.ting.kid.playerservice.context.PlayerContext;
import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.proxy.PlayerManagerInterface;

/**
 * Hosts the player (in the process the manifest gives it). On creation it reads the app's
 * PlayerContext through PlayerHelper, builds the PlayerManager from it and hands the context a
 * local handle; onBind returns that PlayerManager, whose binder every PlayerHelper connection
 * shares. The notification controller puts the service in and out of the foreground through
 * {@link #getInstance()}.
 */
public class PlayerService extends Service {

    private static PlayerService sInstance;

    private PlayerManager playerManager;
    private PlayerContext playerContext;

    public static PlayerService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PlayerContextProvider provider = PlayerHelper.getInstance().getPlayerContextProvider();
        // ContextHolder must be filled before the manager is built: its controllers read it.
        ContextHolder.init(provider);
        playerContext = provider.getPlayerContext();
        playerManager = PlayerManager.obtainCreator()
                .setMediaSupplier(ContextHolder.getMediaSupplier())
                .setMediaPlayer(ContextHolder.getMediaPlayer())
                .setPolicyCenter(ContextHolder.getPolicyCenter())
                .setDataSourceTransformer(ContextHolder.getDataSourceTransformer())
                .setWorkLooper(ContextHolder.getWorkLooper())
                .create();
        playerContext.init(new XPlayerHandleImpl(PlayerManagerInterface.asLocal(playerManager)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return playerManager;
    }

    @Override
    public void onDestroy() {
        playerContext.release();
        playerManager.release();
        sInstance = null;
        super.onDestroy();
    }
}
