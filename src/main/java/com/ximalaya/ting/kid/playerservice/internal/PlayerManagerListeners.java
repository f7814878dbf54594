/*
 * Fans out player events to two audiences: remote callbacks held in Android RemoteCallbackLists
 * and in-process listeners held in HashSets. The events cover playback lifecycle, channel
 * preparation, progress, buffering, environment, configuration and next/previous availability.
 * Each notifier that has both audiences runs a beginBroadcast, getBroadcastItem, finishBroadcast
 * pass over the remote list first, logging any RemoteException per callback, and then walks the
 * matching local set. Most playback events send each listener the event callback and then
 * onPlayerStateChanged, with the state read from the PlayerManager at that moment. Every public
 * method is synchronized on this object, so registration, clearing and broadcasts never overlap
 * across threads.
 */
package com.ximalaya.ting.kid.playerservice.internal;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerLifecycleDispatcher;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
import com.ximalaya.ting.kid.playerservice.listener.EnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.IConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.IEnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IMediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.IProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

import java.util.HashSet;
import java.util.Set;

public class PlayerManagerListeners implements PlayerLifecycleDispatcher{

    private static final String TAG = "PlayerManagerListeners";

    /**
     * Remote-only list. Configuration changes have no local set, so code in this process hears of
     * them only by registering an IConfigurationListener here.
     */
    private RemoteCallbackList<IConfigurationListener> configurationListeners = new RemoteCallbackList<>();

    /**
     * Remote playback-state callbacks. Each event calls the event method and then
     * onPlayerStateChanged on the same callback inside one try block. A RemoteException on the
     * first call therefore skips the second call for that callback only.
     */
    private RemoteCallbackList<IPlayerStateListener> playerStateListeners = new RemoteCallbackList<>();
    /**
     * Remote channel callbacks receive the preparing, prepared, changed, error and cancel events.
     * None of these is followed by a state callback.
     */
    private RemoteCallbackList<IPlayerChannelListener> playerChannelListeners = new RemoteCallbackList<>();
    /**
     * Remote-only list fed by notifyBufferingProgress. There is no local counterpart, so buffering
     * percent never reaches in-process listeners.
     */
    private RemoteCallbackList<IMediaCacheListener> mediaCacheListeners = new RemoteCallbackList<>();

    /**
     * One list serves both directions. Forward and backward availability reach the same callbacks
     * through two separate notifier methods.
     */
    private RemoteCallbackList<IActionAvailabilityListener> actionAvailabilityListeners = new RemoteCallbackList<>();

    /**
     * Remote progress callbacks. notifyPlayingProgress sends to these before it calls the local
     * progress set.
     */
    private RemoteCallbackList<IProgressListener> progressListeners = new RemoteCallbackList<>();

    /**
     * Remote environment callbacks, paired with localEnvListeners in notifyEnvChanged.
     */
    private RemoteCallbackList<IEnvListener> envListeners = new RemoteCallbackList<>();

    //local listeners
    private Set<PlayerStateListener> localPlayerStateListeners = new HashSet<>();
    /**
     * The HashSets keep local listeners unique by equals/hashCode, so adding one twice returns
     * false and it is still called once per event. The order in which HashSet listeners are called
     * is unspecified. Because synchronized is reentrant, a listener could add or remove from its
     * own set during a callback on the same thread. It must not do so, since the for-each iterator
     * would then throw ConcurrentModificationException.
     */
    private Set<PlayerChannelListener> localPlayerChannelListeners = new HashSet<>();
    private Set<EnvListener> localEnvListeners = new HashSet<>();
    private Set<ProgressListener> localProgressListeners = new HashSet<>();


    /**
     * Read only through getPlayerState() in the playback notifiers, to attach the current state to
     * each event.
     */
    private PlayerManager playerManager;


    /**
     * Stores the manager so playback notifiers can report the state as it stands when each
     * listener is called. None of the listener lists depends on it.
     */
    public PlayerManagerListeners(PlayerManager playerManager){
        this.playerManager = playerManager;
    }


    /**
     * Empties all four local sets and all seven remote lists. Afterwards listeners can be added or
     * registered again, because the remote lists are emptied by unregistering rather than by
     * kill(), which would make later register calls return false.
     */
    public synchronized void clear(){
        localPlayerStateListeners.clear();
        localPlayerChannelListeners.clear();
        localEnvListeners.clear();
        localProgressListeners.clear();

        // Each remote list goes through the helper. The helper's own catch keeps a failure in one
        // list from stopping the lists cleared after it.
        clearCallbackList(configurationListeners);

        clearCallbackList(playerStateListeners);
        clearCallbackList(playerChannelListeners);
        clearCallbackList(mediaCacheListeners);

        clearCallbackList(actionAvailabilityListeners);

        clearCallbackList(progressListeners);

        clearCallbackList(envListeners);
    }

    /**
     * Removes callbacks one at a time from index 0 until the registered count reaches zero. Each
     * unregister shrinks the list, so index 0 always holds one of the callbacks still left. With
     * three callbacks the count reads 3, 2, 1, 0 and the loop body runs three times. The raw type
     * lets this one helper take every listener list.
     */
    private void clearCallbackList(RemoteCallbackList callbackList){
        // Catching Throwable rather than Exception also traps Errors raised by the platform calls,
        // so clear() carries on. Whatever was still in this list at the moment of failure stays
        // registered.
        try {
            while (callbackList.getRegisteredCallbackCount() != 0){
                callbackList.unregister(callbackList.getRegisteredCallbackItem(0));
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * The local add/remove pairs return the HashSet result. Add returns false when the listener is
     * already present. Remove returns false when the listener was absent. A non-null listener is
     * required.
     */
    public synchronized boolean addEnvListener(EnvListener listener) {
        Assert.assertNotNull(listener);
        return localEnvListeners.add(listener);
    }
    /**
     * Removing a listener that was never added is harmless and simply returns false.
     */
    public synchronized boolean removeEnvListener(EnvListener listener) {
        Assert.assertNotNull(listener);
        return localEnvListeners.remove(listener);
    }

    /**
     * Local progress listeners are called after every remote progress callback, on whichever
     * thread called notifyPlayingProgress.
     */
    public synchronized boolean addProgressListener(ProgressListener listener) {
        Assert.assertNotNull(listener);
        return localProgressListeners.add(listener);
    }
    /**
     * Returns false when the listener was absent, as with the other local removals.
     */
    public synchronized boolean removeProgressListener(ProgressListener listener) {
        Assert.assertNotNull(listener);
        return localProgressListeners.remove(listener);
    }

    /**
     * Local state listeners receive the Media object itself, not the MediaWrapper that remote
     * callbacks get. They also receive the same onPlayerStateChanged follow-ups.
     */
    public synchronized boolean addPlayerStateListener(PlayerStateListener listener) {
        Assert.assertNotNull(listener);
        return localPlayerStateListeners.add(listener);
    }
    public synchronized boolean removePlayerStateListener(PlayerStateListener listener) {
        Assert.assertNotNull(listener);
        return localPlayerStateListeners.remove(listener);
    }

    /**
     * Local channel listeners get the same five channel events as the remote ones, with no state
     * follow-up.
     */
    public synchronized boolean addPlayerChannelListener(PlayerChannelListener listener) {
        Assert.assertNotNull(listener);
        return localPlayerChannelListeners.add(listener);
    }
    public synchronized boolean removePlayerChannelListener(PlayerChannelListener listener) {
        Assert.assertNotNull(listener);
        return localPlayerChannelListeners.remove(listener);
    }

    /**
     * register returns false when the callback is already registered or the list has been killed.
     * RemoteCallbackList also drops a callback by itself once the process hosting it dies, so
     * entries from dead processes need no explicit unregister.
     */
    public synchronized boolean registerEnvListener(IEnvListener listener) {
        Assert.assertNotNull(listener);
        return envListeners.register(listener);
    }
    /**
     * unregister returns false when the callback was not registered. Matching is done on the
     * callback's binder, so a different proxy for the same remote object still unregisters it.
     */
    public synchronized boolean unregisterEnvListener(IEnvListener listener) {
        Assert.assertNotNull(listener);
        return envListeners.unregister(listener);
    }
    /**
     * Remote environment callbacks are told first, then local listeners. Unlike most playback
     * events, no state follow-up is sent.
     */
    public synchronized void notifyEnvChanged(String envName, Env env){
        Logger.d(TAG, "on env changed: " + envName);
        // remote listeners
        int len = envListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                envListeners.getBroadcastItem(i).onEnvChanged(envName, env);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        // The broadcast is finished before the local loop. A local listener that triggers another
        // notification on this thread therefore never opens a second broadcast on a list still in
        // use.
        envListeners.finishBroadcast();

        // local listeners
        for (EnvListener listener : localEnvListeners){
            listener.onEnvChanged(envName, env);
        }
    }

    /**
     * Registered callbacks get every buffering percent passed to notifyBufferingProgress. Returns
     * false for a callback that is already registered.
     */
    public synchronized boolean registerMediaCacheListener(IMediaCacheListener listener) {
        Assert.assertNotNull(listener);
        return mediaCacheListeners.register(listener);
    }
    /**
     * Returns false when the callback was not registered.
     */
    public synchronized boolean unregisterMediaCacheListener(IMediaCacheListener listener) {
        Assert.assertNotNull(listener);
        return mediaCacheListeners.unregister(listener);
    }

    /**
     * One registration yields both forward and backward availability callbacks. There is no way to
     * subscribe to only one direction.
     */
    public synchronized boolean registerActionAvailabilityListener(IActionAvailabilityListener listener) {
        Assert.assertNotNull(listener);
        return actionAvailabilityListeners.register(listener);
    }
    /**
     * Unregistering stops both the forward and backward callbacks at once.
     */
    public synchronized boolean unregisterActionAvailabilityListener(IActionAvailabilityListener listener) {
        Assert.assertNotNull(listener);
        return actionAvailabilityListeners.unregister(listener);
    }

    /**
     * Remote progress callbacks receive the same position and duration values as local progress
     * listeners.
     */
    public synchronized boolean registerProgressListener(IProgressListener listener) {
        Assert.assertNotNull(listener);
        return progressListeners.register(listener);
    }
    /**
     * Returns false when the callback was not registered.
     */
    public synchronized boolean unregisterProgressListener(IProgressListener listener) {
        Assert.assertNotNull(listener);
        return progressListeners.unregister(listener);
    }

    /**
     * A registered callback receives every playback event below, each one followed by the state,
     * except the video size report.
     */
    public synchronized boolean registerPlayerStateListener(IPlayerStateListener listener) {
        Assert.assertNotNull(listener);
        return playerStateListeners.register(listener);
    }
    /**
     * Returns false when the callback was not registered.
     */
    public synchronized boolean unregisterPlayerStateListener(IPlayerStateListener listener) {
        Assert.assertNotNull(listener);
        return playerStateListeners.unregister(listener);
    }

    /**
     * A registered callback receives only the channel preparation events, not the channel loading
     * events. Loading events travel on the state list.
     */
    public synchronized boolean registerPlayerChannelListener(IPlayerChannelListener listener) {
        Assert.assertNotNull(listener);
        return playerChannelListeners.register(listener);
    }
    /**
     * Returns false when the callback was not registered.
     */
    public synchronized boolean unregisterPlayerChannelListener(IPlayerChannelListener listener) {
        Assert.assertNotNull(listener);
        return playerChannelListeners.unregister(listener);
    }

    /**
     * The only way to receive configuration changes.
     */
    public synchronized boolean registerConfigurationListener(IConfigurationListener listener) {
        Assert.assertNotNull(listener);
        return configurationListeners.register(listener);
    }
    /**
     * Returns false when the callback was not registered.
     */
    public synchronized boolean unregisterConfigurationListener(IConfigurationListener listener) {
        Assert.assertNotNull(listener);
        return configurationListeners.unregister(listener);
    }

    /**
     * Configuration goes to remote callbacks only, and there is no local set to walk afterwards.
     * The object is logged through its toString before delivery.
     */
    public synchronized void notifyConfigurationChanged(Configuration configuration){
        Logger.d(TAG, "on configuration changed: " + configuration);
        int len = configurationListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                configurationListeners.getBroadcastItem(i).onConfigurationChanged(configuration);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        configurationListeners.finishBroadcast();
    }

    /**
     * "Play next" availability is delivered as onForwardAvailabilityChanged, to remote callbacks
     * only.
     */
    public synchronized void notifyPlayNextAvailabilityChanged(boolean availability){
        Logger.d(TAG, "on play next availability changed: " + availability);
        int len = actionAvailabilityListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                actionAvailabilityListeners.getBroadcastItem(i).onForwardAvailabilityChanged(availability);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        actionAvailabilityListeners.finishBroadcast();
    }

    /**
     * "Play prev" availability uses the same list as forward but calls
     * onBackwardAvailabilityChanged. A callback can tell the two kinds apart only by which method
     * is invoked.
     */
    public synchronized void notifyPlayPreAvailabilityChanged(boolean availability){
        Logger.d(TAG, "on play prev availability changed: " + availability);
        int len = actionAvailabilityListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                actionAvailabilityListeners.getBroadcastItem(i).onBackwardAvailabilityChanged(availability);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        actionAvailabilityListeners.finishBroadcast();
    }

    /**
     * The buffering percent goes to remote cache callbacks only. Unlike the other notifiers,
     * nothing is logged here.
     */
    @Override
    public synchronized void notifyBufferingProgress(int percent) {
        int len = mediaCacheListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                mediaCacheListeners.getBroadcastItem(i).onPercent(percent);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        mediaCacheListeners.finishBroadcast();
    }

    /**
     * Position and duration are passed unchanged, first to remote callbacks and then to local
     * listeners. Nothing is logged and no state follow-up is sent.
     */
    @Override
    public synchronized void notifyPlayingProgress(int currentPosition, int duration) {
        int len = progressListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                progressListeners.getBroadcastItem(i).onProgress(currentPosition, duration);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        progressListeners.finishBroadcast();

        // local listeners
        for (ProgressListener progressListener : localProgressListeners){
            progressListener.onProgress(currentPosition, duration);
        }
    }

    /**
     * First of the playback notifiers, and the shape the ones below share. Remote callbacks get
     * onSettingSource with a new MediaWrapper around the media, then onPlayerStateChanged. Local
     * listeners then get the same pair with the Media itself. The notifiers differ only in the
     * event method and its extra arguments.
     */
    @Override
    public synchronized void notifySettingSource(Media source) {
        Logger.d(TAG, "player setting source: " + source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                // A fresh MediaWrapper is built for each remote callback, so no two callbacks
                // share one wrapper instance.
                playerStateListeners.getBroadcastItem(i).onSettingSource(new MediaWrapper(source));
                // getPlayerState() is queried for each listener rather than once per event. Each
                // listener therefore sees the state as it is when its own callback runs.
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onSettingSource(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifySourceSet(Media source) {
        Logger.d(TAG, "player source set: "+ source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onSourceSet(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }

        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onSourceSet(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyScheduling() {
        Logger.d(TAG, "player scheduling...");
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onScheduling();
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onScheduling();
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyScheduled(Media current) {
        Logger.d(TAG, "player scheduled: "+current);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onScheduled(new MediaWrapper(current));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onScheduled(current);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyLoadingDataSources(Media source) {
        Logger.d(TAG, "player loading data source: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onLoadingDataSources(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onLoadingDataSources(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyDataSourcesLoaded(Media source, DataSources dataSources) {
        Logger.d(TAG, "player data source loaded: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onDataSourcesLoaded(new MediaWrapper(source), dataSources);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onDataSourcesLoaded(source, dataSources);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyLoadingChannel(Media source, Channel channel) {
        Logger.d(TAG, "player loading channel: " + source);
        int len = playerStateListeners.beginBroadcast();
        for(int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onLoadingChannel(new MediaWrapper(source), channel);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onLoadingChannel(source, channel);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyChannelLoaded(Media source, Channel channel) {
        Logger.d(TAG, "player channel loaded: " + source);
        int len = playerStateListeners.beginBroadcast();
        for(int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onChannelLoaded(new MediaWrapper(source), channel);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onChannelLoaded(source, channel);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyPreparingChannel(Media media, Channel channel) {
        Logger.d(TAG, "notifyPreparingChannel: "+media);
        int len = playerChannelListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerChannelListeners.getBroadcastItem(i).onPreparing(new MediaWrapper(media), channel);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerChannelListeners.finishBroadcast();
        // local listeners
        for (PlayerChannelListener playerChannelListener : localPlayerChannelListeners){
            playerChannelListener.onPreparing(media, channel);
        }
    }

    @Override
    public synchronized void notifyChannelPrepared(Media media, Channel channel) {
        Logger.d(TAG, "notifyChannelPrepared: "+media);
        int len = playerChannelListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerChannelListeners.getBroadcastItem(i).onPrepared(new MediaWrapper(media), channel);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerChannelListeners.finishBroadcast();
        // local listeners
        for (PlayerChannelListener playerChannelListener : localPlayerChannelListeners){
            playerChannelListener.onPrepared(media, channel);
        }
    }

    @Override
    public synchronized void notifyChannelChanged(Media media, Channel oldChannel, Channel newChannel) {
        Logger.d(TAG, "notifyChannelChanged: "+media);
        int len = playerChannelListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerChannelListeners.getBroadcastItem(i).onChanged(new MediaWrapper(media), oldChannel, newChannel);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerChannelListeners.finishBroadcast();
        // local listeners
        for (PlayerChannelListener playerChannelListener : localPlayerChannelListeners){
            playerChannelListener.onChanged(media, oldChannel, newChannel);
        }
    }

    @Override
    public synchronized void notifyPreparingChannelError(Media media, Channel channel, PlayerError e) {
        Logger.d(TAG, "notifyPreparingChannelError: "+media);
        int len = playerChannelListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerChannelListeners.getBroadcastItem(i).onError(new MediaWrapper(media), channel, e);
            } catch (RemoteException eb){
                Logger.e(TAG, eb);
            }
        }
        playerChannelListeners.finishBroadcast();
        // local listeners
        for (PlayerChannelListener playerChannelListener : localPlayerChannelListeners){
            playerChannelListener.onError(media, channel, e);
        }
    }

    @Override
    public synchronized void notifyPreparingChannelCancel(Media media, Channel channel) {
        Logger.d(TAG, "notifyPreparingChannelCancel: "+media);
        int len = playerChannelListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerChannelListeners.getBroadcastItem(i).onCancel(new MediaWrapper(media), channel);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerChannelListeners.finishBroadcast();
        // local listeners
        for (PlayerChannelListener playerChannelListener : localPlayerChannelListeners){
            playerChannelListener.onCancel(media, channel);
        }
    }

    @Override
    public synchronized void notifyPreparing(Media media) {
        Logger.d(TAG, "player prepare playing: "+media);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPreparing(new MediaWrapper(media));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPreparing(media);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyPrepared(Media source) {
        Logger.d(TAG, "player playing prepared: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPrepared(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPrepared(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyVideoSizeResolved(Media source, int width, int height) {
        Logger.d(TAG, "video size resolved: "+width+", "+height);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onVideoSizeResolved(new MediaWrapper(source), width, height);
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onVideoSizeResolved(source, width, height);
        }
    }

    @Override
    public synchronized void notifyPlayingMedia(Media source) {
        Logger.d(TAG, "player playing media: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPlayingMedia(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPlayingMedia(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyPlayingPatch(Media source) {
        Logger.d(TAG, "player playing patch: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPlayingPatch(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPlayingPatch(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyPausing(Media source, Barrier mode) {
        Logger.d(TAG, "player pausing: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPausing(new MediaWrapper(source), mode);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPausing(source, mode);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyPaused(Media source, Barrier mode) {
        Logger.d(TAG, "player paused: " + source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onPaused(new MediaWrapper(source), mode);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onPaused(source, mode);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyResuming(Media source) {
        Logger.d(TAG, "player resuming: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onResuming(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onResuming(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyResumed(Media source) {
        Logger.d(TAG, "player resumed: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onResumed(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onResumed(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyStopping(Media source) {
        Logger.d(TAG, "player stopping: " + source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onStopping(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onStopping(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyStopped(Media source) {
        Logger.d(TAG, "player stopped: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onStopped(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onStopped(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyIdle(Media source) {
        Logger.d(TAG, "player idle: " + source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onIdle(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onIdle(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyError(Media source, PlayerError e) {
        Logger.d(TAG, "player error: "+e);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onError(new MediaWrapper(source), e);
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException eb){
                Logger.e(TAG, eb);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onError(source, e);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyComplete(Media source) {
        Logger.d(TAG, "player complete: "+source);
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onComplete(new MediaWrapper(source));
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onComplete(source);
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }

    @Override
    public synchronized void notifyAllComplete() {
        Logger.d(TAG, "player all complete.");
        int len = playerStateListeners.beginBroadcast();
        for (int i = 0; i < len; i++){
            try{
                playerStateListeners.getBroadcastItem(i).onAllComplete();
                playerStateListeners.getBroadcastItem(i).onPlayerStateChanged(playerManager.getPlayerState());
            } catch (RemoteException e){
                Logger.e(TAG, e);
            }
        }
        playerStateListeners.finishBroadcast();
        // local listeners
        for (PlayerStateListener playerStateListener : localPlayerStateListeners){
            playerStateListener.onAllComplete();
            playerStateListener.onPlayerStateChanged(playerManager.getPlayerState());
        }
    }
}
