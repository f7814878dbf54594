/*
 * Keeps process-wide static copies of the components a PlayerContext supplies, so player code can
 * reach them without passing the context around. init reads each component once from the
 * provider's context and stores it, and the getters only return the stored references. Before init
 * runs, every getter returns null, which is why callers such as PlayerLogger.log check for null.
 * Calling init again replaces all stored values with those of the new context.
 */
package com.ximalaya.ting.kid.playerservice.internal;

import android.content.Context;
import android.os.Looper;

import com.ximalaya.ting.kid.playerservice.context.DataSourceTransformer;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.playerservice.context.MediaSupplier;
import com.ximalaya.ting.kid.playerservice.context.PlayerContext;
import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.context.RemoteControllerAdapter;

public class ContextHolder {

    private static Context sApplicationContext;

    private static MediaSupplier sMediaSupplier;
    private static PolicyCenter sPolicyCenter;
    private static MediaPlayer sMediaPlayer;
    private static DataSourceTransformer sTransformer;
    private static Looper sWorkLooper;
    private static PlayerLogger sPlayerLogger;
    private static RemoteControllerAdapter sRemoteControllerAdapter;

    public static void init(PlayerContextProvider playerContextProvider) {
        // The application is read through a separate getPlayerContext call made before the context
        // is kept in a local, so the provider is asked for its context twice.
        sApplicationContext = playerContextProvider.getPlayerContext().getApplication();
        PlayerContext playerContext = playerContextProvider.getPlayerContext();
        sMediaSupplier = playerContext.getMediaSupplier();
        sPolicyCenter = playerContext.getPolicyCenter();
        sTransformer = playerContext.getDataSourceTransformer();
        sMediaPlayer = playerContext.getMediaPlayer();
        // Unlike the other components, the work looper is not marked non-null in PlayerContext, so
        // this field may still hold null after init.
        sWorkLooper = playerContext.getWorkLooper();
        sPlayerLogger = playerContext.getPlayerLogger();
        sRemoteControllerAdapter = playerContext.getRemoteControllerAdapter();
    }

    public static MediaSupplier getMediaSupplier() {
        return sMediaSupplier;
    }

    public static PolicyCenter getPolicyCenter() {
        return sPolicyCenter;
    }

    public static MediaPlayer getMediaPlayer() {
        return sMediaPlayer;
    }

    public static DataSourceTransformer getDataSourceTransformer() {
        return sTransformer;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Looper getWorkLooper() {
        return sWorkLooper;
    }

    public static PlayerLogger getPlayerLogger() {
        return sPlayerLogger;
    }

    public static RemoteControllerAdapter getRemoteControllerAdapter() {
        return sRemoteControllerAdapter;
    }
}
