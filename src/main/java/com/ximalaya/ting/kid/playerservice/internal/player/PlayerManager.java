/*
 * Exposes one playback service behind the IPlayerManager binder interface and routes every control
 * request through a Handler on a work looper supplied by the Creator. Binder calls such as play,
 * seekTo or setConfiguration only enqueue a ServiceAction message, and MediaPlayer callbacks are
 * turned into PlayerEvent messages on the same queue, so the current State of the PlayerSkeleton
 * is driven from that one thread in arrival order. The anonymous PlayerSkeleton hands the state
 * machine its collaborators (player, supplier, camera, barriers, executor, handler) and forwards
 * its notify hooks to PlayerManagerListeners, feeding the TimerManager and next/previous
 * availability along the way. Getters read skeleton fields and cached flags directly on the
 * caller's thread without going through the queue. Instances come from obtainCreator().create(),
 * and release() tears them down.
 */
package com.ximalaya.ting.kid.playerservice.internal.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.playerservice.IPlayerManager;
import com.ximalaya.ting.kid.playerservice.context.DataSourceTransformer;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.playerservice.context.MediaSupplier;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.internal.PlayerManagerListeners;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleSupport;
import com.ximalaya.ting.kid.playerservice.internal.barrier.BarrierManager;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCamera;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCameraManager;
import com.ximalaya.ting.kid.playerservice.internal.camera.MutableMediaListCamera;
import com.ximalaya.ting.kid.playerservice.internal.player.state.State;
import com.ximalaya.ting.kid.playerservice.internal.remote.RemoteController;
import com.ximalaya.ting.kid.playerservice.internal.timer.TimerManager;
import com.ximalaya.ting.kid.playerservice.listener.EnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.IConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.IEnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IMediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.IProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.ITimerListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;
import com.ximalaya.ting.kid.playerservice.model.Timer;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;
import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;
import com.ximalaya.ting.kid.playerservice.model.config.ProgressAccuracy;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 播放器管理
 */
@SuppressWarnings("WeakerAccess")
public class PlayerManager extends IPlayerManager.Stub implements TimerManager.OnTimerReachListener, XPlayerHandleSupport {

    private static final String TAG = "PlayerManager";

    //region init

    private ServiceHandler serviceHandler;
    private MediaPlayer mediaPlayer;
    private MediaSupplier mediaSupplier;
    private PolicyCenter policyCenter;
    private DataSourceTransformer dataSourceTransformer;
    private PlayerManagerListeners playerManagerListeners;
    private PlayerSkeleton playerSkeleton;
    private MediaCameraManager mediaCameraManager;
    /**
     * Camera that decides what is next or previous for the current source. It stays null until
     * requestFocus or refreshCamera runs, and each replacement releases the old one first. The
     * skeleton's getMediaCamera, the timer and the availability checks all read this field.
     */
    private MediaCamera currentCamera;
    /**
     * Comes from the Creator or defaults to a fixed pool of four threads. It is shared by the
     * TimerManager and handed to the state machine through getWorkExecutor.
     */
    private ExecutorService executorService;
    private BarrierManager barrierManager;
    /**
     * Starts as a default Configuration, whose play mode seeds the camera manager in the
     * constructor; doSetConfigurationAction either edits it in place or replaces the whole object.
     */
    private Configuration configuration;
    /**
     * Edited in place by put/remove messages and replaced wholesale by MSG_SET_ENV; getEnv returns
     * this live object.
     */
    private Env env;
    private TimerManager timerManager;
    private RemoteController remoteController;

    /**
     * Last surface passed to bindSurface, kept after it is handed to the player.
     */
    private Surface surface;
    private PlayerError playerError;
    /**
     * Last non-null media seen by the skeleton's init or setMedia; getCurrentMedia falls back to
     * it while the skeleton's own media is null.
     */
    private Media prevMedia;

    /**
     * One array reused for every progress event, [0] position and [1] duration, in milliseconds as
     * the player reports them. Each new progress message overwrites it, so a State must not keep
     * the reference between events.
     */
    private int[] positionDuration = new int[2];
    /**
     * Cached results of the camera's canFocusForward/canFocusBackward, refreshed only in
     * notifyPlayerActionAvailability and returned by hasNext() and hasPrev() without any queue
     * round-trip.
     */
    private boolean hasNext = false;
    private boolean hasPrev = false;

    /**
     * Observer attached to each MutableMediaListCamera that becomes current, in
     * monitorUnexpectedDataOutdated.
     */
    private MutableMediaListCamera.MediaCameraObserver mediaCameraObserver = new MutableMediaListCamera.MediaCameraObserver() {
        @Override
        public void onDataOutdatedUnexpected() {
        }
    };

    /**
     * Buffering callbacks from the player are only posted as messages, so whatever thread the
     * player calls from, the state machine sees them on the work looper.
     */
    private MediaPlayer.BufferingListener bufferingListener = new MediaPlayer.BufferingListener() {

        @Override
        public void onBufferingStart() {
            // The handler turns buffering start into EVENT_PREPARING and stop into EVENT_PREPARED,
            // so a rebuffer goes through the same transitions as the first prepare.
            sendMessage(PlayerEvent.EVENT_ON_BUFFERING_START);
        }

        @Override
        public void onBufferingStop() {
            sendMessage(PlayerEvent.EVENT_ON_BUFFERING_STOP);
        }

        @Override
        public void onBufferingProgress(int progress) {
            // An int argument picks the (int, int) overload, so progress travels in arg1 with arg2
            // set to 0, not boxed into obj.
            sendMessage(PlayerEvent.EVENT_ON_BUFFERING_PROGRESS, progress);
        }
    };

    /**
     * Each player status callback becomes one PlayerEvent message. Ints travel in arg1/arg2 and
     * the error goes in obj, so the handler decodes each case by field.
     */
    private MediaPlayer.PlayStatusListener playStatusListener = new MediaPlayer.PlayStatusListener() {

        @Override
        public void onPrepared() {
            sendMessage(PlayerEvent.EVENT_ON_PREPARED);
        }

        @Override
        public void onVideoSizeResolved(int width, int height) {
            // Width goes in arg1 and height in arg2; the handler passes them to
            // doVideoSizeResolvedEvent in that order.
            sendMessage(PlayerEvent.EVENT_ON_VIDEO_SIZE_RESOLVED, width, height);
        }

        @Override
        public void onStart() {
            sendMessage(PlayerEvent.EVENT_ON_START);
        }

        @Override
        public void onResume() {
            sendMessage(PlayerEvent.EVENT_ON_RESUME);
        }

        @Override
        public void onProgress(int position, int duration) {
            // Position in arg1 and duration in arg2; the handler copies them into
            // positionDuration.
            sendMessage(PlayerEvent.EVENT_ON_PROGRESS, position, duration);
        }

        @Override
        public void onPause() {
            sendMessage(PlayerEvent.EVENT_ON_PAUSE);
        }

        @Override
        public void onStop() {
            sendMessage(PlayerEvent.EVENT_ON_STOP);
        }

        @Override
        public void onError(Throwable error) {
            // The Throwable goes in obj and is passed unchanged as the EVENT_ERROR payload.
            sendMessage(PlayerEvent.EVENT_ON_ERROR, error);
        }

        @Override
        public void onComplete() {
            sendMessage(PlayerEvent.EVENT_ON_COMPLETE);
        }
    };

    /**
     * Builds the skeleton that the State objects work against. Each notify hook forwards to the
     * listener hub, and a few first update the timer or the availability flags. The getters hand
     * out this manager's collaborators, so a state reaches the player, supplier, camera and
     * barriers only through here. The timer and other fields are read when a hook runs, not when
     * this method runs, so the constructor can call it before creating them.
     */
    private void setupPlayerSkeleton() {
        playerSkeleton = new PlayerSkeleton() {
            @Override
            public PlayerSkeleton setPositionDuration(int position, int duration) {
                // The skeleton keeps its own copy first, so getPlayingPosition/Duration already
                // hold the new values when the timer is updated.
                super.setPositionDuration(position, duration);
                timerManager.updatePlayProgress(position, duration);
                return this;
            }

            @Override
            public void notifySettingSource(Media media) {
                playerManagerListeners.notifySettingSource(media);
            }

            @Override
            public void notifySourceSet(Media media) {
                playerManagerListeners.notifySourceSet(media);
            }

            @Override
            public void notifyScheduling() {
                playerManagerListeners.notifyScheduling();
            }

            @Override
            public void notifyScheduled(Media media) {
                // The timer is told first, then hasNext/hasPrev are recomputed from the current
                // camera, and only then do listeners hear of the scheduled media. A listener
                // calling hasNext() from this callback therefore sees values for the new media.
                timerManager.notifyMediaScheduled();
                notifyPlayerActionAvailability();
                playerManagerListeners.notifyScheduled(media);
            }

            @Override
            public void notifyLoadingDataSources(Media media) {
                playerManagerListeners.notifyLoadingDataSources(media);
            }

            @Override
            public void notifyDataSourcesLoaded(Media media, DataSources dataSources) {
                playerManagerListeners.notifyDataSourcesLoaded(media, dataSources);
            }

            @Override
            public void notifyLoadingChannel(Media media, Channel channel) {
                playerManagerListeners.notifyLoadingChannel(media, channel);
            }

            @Override
            public void notifyChannelLoaded(Media media, Channel channel) {
                playerManagerListeners.notifyChannelLoaded(media, channel);
            }

            @Override
            public void notifyPreparingChannel(Media media, Channel channel) {
                playerManagerListeners.notifyPreparingChannel(media, channel);
            }

            @Override
            public void notifyChannelPrepared(Media media, Channel channel) {
                playerManagerListeners.notifyChannelPrepared(media, channel);
            }

            @Override
            public void notifyChannelChanged(Media media, Channel oldChannel, Channel newChannel) {
                playerManagerListeners.notifyChannelChanged(media, oldChannel, newChannel);
            }

            @Override
            public void notifyPreparingChannelError(Media media, Channel channel, PlayerError error) {
                playerManagerListeners.notifyPreparingChannelError(media, channel, error);
            }

            @Override
            public void notifyPreparingChannelCancel(Media media, Channel channel) {
                playerManagerListeners.notifyPreparingChannelCancel(media, channel);
            }

            @Override
            public void notifyPreparing(Media media) {
                playerManagerListeners.notifyPreparing(media);
            }

            @Override
            public void notifyPrepared(Media media) {
                playerManagerListeners.notifyPrepared(media);
            }

            @Override
            public void notifyBufferingProgress(int progress) {
                playerManagerListeners.notifyBufferingProgress(progress);
            }

            @Override
            public void notifyVideoSizeResolved(Media media, int width, int height) {
                playerManagerListeners.notifyVideoSizeResolved(media, width, height);
            }

            @Override
            public void notifyPlayingMedia(Media media) {
                playerManagerListeners.notifyPlayingMedia(media);
            }

            @Override
            public void notifyPlayingPatch(Media media) {
                playerManagerListeners.notifyPlayingPatch(media);
            }

            @Override
            public void notifyPlayingProgress(int position, int duration) {
                playerManagerListeners.notifyPlayingProgress(position, duration);
            }

            @Override
            public void notifyPausing(Media media, Barrier cause) {
                playerManagerListeners.notifyPausing(media, cause);
            }

            @Override
            public void notifyPaused(Media media, Barrier cause) {
                playerManagerListeners.notifyPaused(media, cause);
            }

            @Override
            public void notifyResuming(Media media) {
                playerManagerListeners.notifyResuming(media);
            }

            @Override
            public void notifyResumed(Media media) {
                playerManagerListeners.notifyResumed(media);
            }

            @Override
            public void notifyStopping(Media media) {
                playerManagerListeners.notifyStopping(media);
            }

            @Override
            public void notifyStopped(Media media) {
                playerManagerListeners.notifyStopped(media);
            }

            @Override
            public void notifyIdle(Media media) {
                playerManagerListeners.notifyIdle(media);
            }

            @Override
            public void notifyError(Media media, PlayerError error) {
                playerManagerListeners.notifyError(media, error);
            }

            @Override
            public void notifyComplete(Media media) {
                // The timer learns of completion before any listener, so timer-driven pausing is
                // decided ahead of listener reactions.
                timerManager.notifyPlayingComplete(media);
                playerManagerListeners.notifyComplete(media);
            }

            @Override
            public void notifyAllComplete() {
                playerManagerListeners.notifyAllComplete();
            }

            @Override
            public Executor getWorkExecutor() {
                // Same pool the TimerManager uses; with the default this is four threads shared by
                // both.
                return executorService;
            }

            @Override
            public Handler getMainHandler() {
                // Despite the name, this is the handler on the Creator's work looper, which may
                // not be the application's main thread.
                return serviceHandler;
            }

            @Override
            public void onSettingSource(Media media) {
                // Order matters: init records the media as prevMedia and invalidates the supplier,
                // setSource stores it, setMedia(null) clears the current media (prevMedia is kept
                // because the override ignores null), and requestFocus rebuilds the camera around
                // the new media. While this runs, getCurrentMedia returns the new source through
                // prevMedia.
                init(media);
                setSource(media);
                setMedia(null);
                requestFocus(media);
            }

            @Override
            public void initSource(Media media) throws Throwable {
                // Initializes whichever camera is current at call time; onSettingSource replaces
                // it through requestFocus, and any Throwable from init propagates to the calling
                // state.
                currentCamera.init();
            }

            @Override
            public RemoteController getRemoteController() {
                return remoteController;
            }

            @Override
            public void init(Media media) {
                prevMedia = media;
                mediaSupplier.invalid();
            }

            @Override
            public PlayerSkeleton setMedia(Media media) {
                // The super call stores the value, including null; only non-null media also become
                // the prevMedia fallback.
                super.setMedia(media);
                if (media != null) {
                    prevMedia = media;
                }
                return this;
            }

            @Override
            public PolicyCenter getPolicyCenter() {
                return policyCenter;
            }

            @Override
            public MediaSupplier getMediaSupplier() {
                return mediaSupplier;
            }

            @Override
            public MediaPlayer getMediaPlayer() {
                return mediaPlayer;
            }

            @Override
            public MediaCamera getMediaCamera() {
                return currentCamera;
            }

            @Override
            public BarrierManager getBarrierManager() {
                return barrierManager;
            }
        };
    }

    //endregion init

    //region internal message

    private static class PlayerEvent {

        static final int EVENT_ON_PREPARED = 20000;
        static final int EVENT_ON_START = 20001;
        static final int EVENT_ON_RESUME = 20002;
        static final int EVENT_ON_PROGRESS = 20003;
        static final int EVENT_ON_PAUSE = 20004;
        static final int EVENT_ON_STOP = 20005;
        static final int EVENT_ON_ERROR = 20006;
        static final int EVENT_ON_COMPLETE = 20007;
        static final int EVENT_ON_VIDEO_SIZE_RESOLVED = 20008;
        static final int EVENT_ON_BUFFERING_START = 20009;
        static final int EVENT_ON_BUFFERING_STOP = 20010;
        static final int EVENT_ON_BUFFERING_PROGRESS = 20011;
    }

    private static class ServiceAction {

        static final int MSG_SET_SOURCE = 10000;
        static final int MSG_SCHEDULE = 10001;
        static final int MSG_LOAD_DATA_SOURCES = 10002;
        static final int MSG_LOAD_CHANNEL = 10003;
        static final int MSG_SEEK_TO = 10004;
        static final int MSG_SWITCH_CHANNEL = 10005;
        static final int MSG_PLAY = 10006;
        static final int MSG_PAUSE = 10007;
        static final int MSG_STOP = 10008;
        static final int MSG_RESUME = 10009;
        static final int MSG_RETRY = 10010;
        static final int MSG_BIND_SURFACE = 10011;
        static final int MSG_PUT_ENV = 10012;
        static final int MSG_REMOVE_ENV = 10013;
        static final int MSG_SET_ENV = 10014;
        static final int MSG_SET_CONFIGURATION = 10015;
        static final int MSG_SET_TIMER = 10016;
        static final int MSG_CLEAR_TIMER = 10017;
        static final int MSG_CLEAR_NOTIFICATION = 10018;
        static final int MSG_PUT_BARRIER = 10019;
        static final int MSG_REMOVE_BARRIER = 10020;
    }

    /**
     * The single dispatcher for every queued request and player event. Cases run one at a time on
     * the work looper, so skeleton and state changes never interleave. Most cases call the current
     * State, read freshly for each message, so a transition made by one message decides how the
     * next is handled.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ServiceAction.MSG_SET_SOURCE:
                    // Tuple built by setSource(): [0] the unwrapped Media and [1] the boxed
                    // initial position. The source is handed to the state first and the initial
                    // position is recorded right after.
                    Object[] objs = (Object[]) msg.obj;
                    playerSkeleton.getState().setSource((Media) objs[0]);
                    playerSkeleton.setInitPosition((Integer) objs[1]);
                    break;
                case ServiceAction.MSG_SCHEDULE:
                    playerSkeleton.getState().schedule((SchedulingType) msg.obj);
                    break;
                case ServiceAction.MSG_LOAD_DATA_SOURCES:
                    playerSkeleton.getState().loadDataSources();
                    break;
                case ServiceAction.MSG_LOAD_CHANNEL:
                    playerSkeleton.getState().loadChannel((Channel) msg.obj);
                    break;
                case ServiceAction.MSG_SEEK_TO:
                    playerSkeleton.getState().seekTo(msg.arg1);
                    break;
                case ServiceAction.MSG_SWITCH_CHANNEL:
                    playerSkeleton.getState().switchChannel((Channel) msg.obj);
                    break;
                case ServiceAction.MSG_PLAY:
                    playerSkeleton.getState().play();
                    break;
                case ServiceAction.MSG_PAUSE:
                    // obj holds the Boolean from pause(abandonFocus); auto-unboxing would throw if
                    // obj were null.
                    playerSkeleton.getState().pause((Boolean) msg.obj);
                    break;
                case ServiceAction.MSG_STOP:
                    playerSkeleton.getState().stop();
                    break;
                case ServiceAction.MSG_RESUME:
                    playerSkeleton.getState().resume();
                    break;
                case ServiceAction.MSG_RETRY:
                    playerSkeleton.getState().retry();
                    break;
                case ServiceAction.MSG_BIND_SURFACE:
                    doBindSurface((Surface) msg.obj);
                    break;

                case PlayerEvent.EVENT_ON_PREPARED:
                    playerSkeleton.getState().sendEvent(State.EVENT_PREPARED);
                    break;
                // Start and resume from the player both map to EVENT_RESUMED, so the state machine
                // does not tell a first start from a later resume.
                case PlayerEvent.EVENT_ON_START:
                    playerSkeleton.getState().sendEvent(State.EVENT_RESUMED);
                    break;
                case PlayerEvent.EVENT_ON_RESUME:
                    playerSkeleton.getState().sendEvent(State.EVENT_RESUMED);
                    break;
                case PlayerEvent.EVENT_ON_PROGRESS:
                    // The shared array is filled in place and passed as the event payload; no new
                    // array is made per tick.
                    positionDuration[0] = msg.arg1;
                    positionDuration[1] = msg.arg2;
                    playerSkeleton.getState().sendEvent(State.EVENT_PLAYING_PROGRESS, positionDuration);
                    break;
                case PlayerEvent.EVENT_ON_PAUSE:
                    playerSkeleton.getState().sendEvent(State.EVENT_PAUSED);
                    break;
                case PlayerEvent.EVENT_ON_STOP:
                    playerSkeleton.getState().sendEvent(State.EVENT_STOPPED);
                    break;
                case PlayerEvent.EVENT_ON_ERROR:
                    playerSkeleton.getState().sendEvent(State.EVENT_ERROR, msg.obj);
                    break;
                case PlayerEvent.EVENT_ON_COMPLETE:
                    playerSkeleton.getState().sendEvent(State.EVENT_COMPLETE);
                    break;
                case PlayerEvent.EVENT_ON_VIDEO_SIZE_RESOLVED:
                    doVideoSizeResolvedEvent(msg.arg1, msg.arg2);
                    break;
                case PlayerEvent.EVENT_ON_BUFFERING_START:
                    playerSkeleton.getState().sendEvent(State.EVENT_PREPARING);
                    break;
                case PlayerEvent.EVENT_ON_BUFFERING_STOP:
                    playerSkeleton.getState().sendEvent(State.EVENT_PREPARED);
                    break;
                case PlayerEvent.EVENT_ON_BUFFERING_PROGRESS:
                    // Boxed because sendEvent takes the payload as an object, not as an int
                    // argument.
                    playerSkeleton.getState().sendEvent(State.EVENT_BUFFERING_PROGRESS, Integer.valueOf(msg.arg1));
                    break;

                case ServiceAction.MSG_PUT_ENV:
                    // Tuple from putEnv: [0] key, [1] value. An empty key or null value returns
                    // from handleMessage and drops the message silently. If the stored value is
                    // already equal, nothing is written or notified; for example, putEnv("k","v")
                    // twice fires only one env-changed notification.
                    Object[] tuple = (Object[]) msg.obj;
                    String key = (String) tuple[0];
                    Serializable value = (Serializable) tuple[1];
                    if (TextUtils.isEmpty(key) || value == null) {
                        return;
                    }
                    if (!value.equals(env.get(key))) {
                        env.put(key, value);
                        playerManagerListeners.notifyEnvChanged(key, env);
                    }
                    break;
                case ServiceAction.MSG_REMOVE_ENV:
                    key = (String) msg.obj;
                    // Removal is notified only when the key was present; removing a missing key is
                    // a no-op.
                    if (TextUtils.isEmpty(key)) return;
                    if (env.get(key) != null) {
                        env.remove(key);
                        playerManagerListeners.notifyEnvChanged((String) msg.obj, env);
                    }
                    break;
                case ServiceAction.MSG_SET_ENV:
                    Env eObj = (Env) msg.obj;
                    // A null Env is swapped for an empty one, so env is never null after this
                    // message; the null key in the notification marks a full replacement rather
                    // than a single-key change.
                    if (eObj == null) {
                        eObj = new Env();
                    }
                    env = eObj;
                    playerManagerListeners.notifyEnvChanged(null, env);
                    break;
                case ServiceAction.MSG_SET_CONFIGURATION:
                    doSetConfigurationAction((Configuration) msg.obj);
                    break;
                case ServiceAction.MSG_SET_TIMER:
                    doSetTimerAction((Timer) msg.obj);
                    break;
                case ServiceAction.MSG_CLEAR_TIMER:
                    doClearTimerAction();
                    break;
                case ServiceAction.MSG_CLEAR_NOTIFICATION:
                    remoteController.clearNotification();
                    break;
                case ServiceAction.MSG_PUT_BARRIER:
                    barrierManager.putBarrier((Barrier) msg.obj);
                    break;
                case ServiceAction.MSG_REMOVE_BARRIER:
                    barrierManager.removeBarrier((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Applies a new Configuration on the work looper. Progress accuracy is always pushed to the
     * player first. An equal configuration keeps the stored instance, copying only its accuracy
     * and pushing the speed. A speed-only change is handled in the branch below. Anything else
     * replaces the stored object, rebuilds the camera for the play mode and notifies listeners.
     * getProgressAccuracy() must be non-null because equals is called on it.
     */
    private void doSetConfigurationAction(Configuration config) {
        if (config == null) {
            return;
        }

        // The value passed is 1000 when accuracy is SECOND and 1 for any other accuracy.
        playerSkeleton.getMediaPlayer().setAccuracy(
                config.getProgressAccuracy().equals(ProgressAccuracy.SECOND) ? 1000 : 1
        );
        // With equal configurations the stored object is kept, so listeners get no change
        // notification and the camera is not rebuilt.
        if (configuration.equals(config)) {
            configuration.setProgressAccuracy(config.getProgressAccuracy());
            playerSkeleton.getMediaPlayer().setPlaybackSpeed(
                    config.getPlaybackSpeed()
            );
            return;
        }
        // When the speed differs, it is applied; if the play mode is the same, the configuration is
        // replaced and listeners are notified, then this call returns without rebuilding the camera
        // or recomputing next/previous availability. A new play mode goes on to the rebuild below.
        if (!configuration.isPlaybackSpeedEquals(config)) {
            playerSkeleton.getMediaPlayer().setPlaybackSpeed(
                    config.getPlaybackSpeed()
            );
            if (configuration.getPlayMode().equals(config.getPlayMode())) {
                configuration = config;
                playerManagerListeners.notifyConfigurationChanged(configuration);
                return;
            }
        }

        // Also reached when speeds are equal but another field differs; the camera is rebuilt even
        // if the play mode itself did not change.
        configuration = config;

        refreshCamera(config.getPlayMode());

        playerManagerListeners.notifyConfigurationChanged(configuration);
        // Runs after the camera rebuild so hasNext/hasPrev reflect the camera built for the new
        // play mode.
        notifyPlayerActionAvailability();
    }

    /**
     * Installs the timer and gives it the current camera. If media is already paused or playing,
     * it also gets the current position and duration right away; otherwise it receives progress
     * only later through the skeleton's setPositionDuration.
     */
    private void doSetTimerAction(Timer timer) {
        timerManager.setTimer(timer);
        timerManager.updateMediaCamera(currentCamera);
        PlayerState state = getPlayerState();
        if (state.isPaused() || state.isPlayingMedia()) {
            timerManager.updatePlayProgress(getPlayingPosition(),
                    getPlayingDuration());
        }
    }

    /**
     * Keeps the surface before handing it to the player; both happen on the work looper because
     * bindSurface posts here.
     */
    private void doBindSurface(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    private void doClearTimerAction() {
        timerManager.clearTimer();
    }

    /**
     * Reports against the skeleton's current media, which may be null; getCurrentMedia's prevMedia
     * fallback is not used here.
     */
    private void doVideoSizeResolvedEvent(int width, int height) {
        playerManagerListeners.notifyVideoSizeResolved(playerSkeleton.getMedia(), width, height);
    }

    /**
     * Called by TimerManager when the timer fires. pause(false) only posts MSG_PAUSE with
     * abandonFocus false, so the pause happens later on the work looper.
     */
    @Override
    public void onTimerReach(Timer timer) {
        pause(false);
    }

    //endregion internal message


    private PlayerManager(Creator creator) {
        // Every request and player event from here on is queued to this handler, so all state work
        // runs on the Creator's work looper.
        serviceHandler = new ServiceHandler(creator.workLooper);
        mediaSupplier = creator.mediaSupplier;
        mediaPlayer = creator.mediaPlayer;
        policyCenter = creator.policyCenter;
        dataSourceTransformer = creator.dataSourceTransformer;
        executorService = creator.executorService;
        if (executorService == null) {
            // Used only when the Creator was given no executor.
            executorService = Executors.newFixedThreadPool(4);
        }

        playerManagerListeners = new PlayerManagerListeners(this);

        //inner init
        setupPlayerSkeleton();
        // Player listeners are added before the timer exists. Callbacks only post messages, so the
        // timer is not touched until the handler processes them.
        mediaPlayer.addBufferingListener(bufferingListener);
        mediaPlayer.addPlayerStateListener(playStatusListener);
        configuration = new Configuration();
        timerManager = new TimerManager(executorService);
        timerManager.setOnTimerReachListener(this);

        env = new Env();
        // The camera manager takes the default configuration's play mode, so configuration must be
        // created first. No camera is current until a source is set or a configuration change
        // rebuilds one.
        mediaCameraManager = new MediaCameraManager(mediaSupplier, configuration.getPlayMode());

        barrierManager = new BarrierManager(this);

        remoteController = new RemoteController(this, creator.isNotificationEnabled, creator.isFocusListenEnable);

        // Both managers start only after every collaborator above exists, since each receives this
        // manager in its constructor.
        barrierManager.start();
        remoteController.start();
    }

    @Override
    public int getBufferingProgress() {
        // Like the other getters here, this reads skeleton state directly on the caller's thread,
        // so it may lag a message still in the queue.
        return playerSkeleton.getMediaCachePercent();
    }


    @Override
    public int getPlayingDuration() {
        // Index 1 of the skeleton's position/duration pair is the duration and index 0 is the
        // position.
        return playerSkeleton.getPositionDuration()[1];
    }

    @Override
    public int getPlayingPosition() {
        return playerSkeleton.getPositionDuration()[0];
    }

    @Override
    public int getInitPosition() {
        return playerSkeleton.getInitPosition();
    }

    /**
     * Calls the remote controller directly on the caller's thread, unlike clearNotification, which
     * posts a message.
     */
    public void refreshNotification() {
        remoteController.refreshNotification();
    }

    public static Creator obtainCreator() {
        return new Creator();
    }

    /**
     * Stops the barrier and remote controllers before releasing the player (on the work looper),
     * then drops all registered listeners.
     */
    public void release() {
        barrierManager.stop();
        remoteController.stop();
        if (mediaPlayer != null) {
            // The player is tied to the work looper (PlayerContextImpl builds it there), so it is
            // released on that thread; this waits for it.
            FutureTask<Void> release = new FutureTask<>(mediaPlayer::release, null);
            // If the caller is already on the work looper, posting and then blocking in get()
            // would wait on a message that same thread can never process, so the task runs inline.
            if (Looper.myLooper() == serviceHandler.getLooper()) {
                release.run();
            } else {
                serviceHandler.post(release);
            }
            try {
                // Blocks until release ends; a failure inside release or an interrupt while
                // waiting is rethrown as IllegalStateException, and the listeners below are then
                // not cleared.
                release.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        }
        playerManagerListeners.clear();
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Assembled from direct reads on the calling thread, so the fields need not come from the same
     * instant of handler processing. The media comes from getCurrentMedia, so the prevMedia
     * fallback applies, and getCurrentMedia().getMedia() may still be null if no media has been
     * seen yet.
     */
    @Override
    public Snapshot getSnapshot() {
        return Snapshot.obtainBuilder()
                .setMediaCachePercent(getBufferingProgress())
                .setDuration(getPlayingDuration())
                .setPosition((getPlayingPosition()))
                .setState(getPlayerState())
                .setMedia(getCurrentMedia().getMedia())
                .setTimer(getCurrentTimer())
                .setPlayMode(getConfiguration().getPlayMode())
                .setPauseCause(barrierManager.getPauseCause())
                .build();
    }

    @Override
    public List<Barrier> getBarriers() {
        return barrierManager.getBarriers();
    }

    @Override
    public DataSources getDataSources() {
        return playerSkeleton.getDataSources();
    }

    @Override
    public void setEnv(Env env) {
        // Posted rather than applied, so getEnv may return the old object until the handler runs
        // MSG_SET_ENV.
        sendMessage(ServiceAction.MSG_SET_ENV, env);
    }

    @Override
    public void removeEnv(String key) {
        sendMessage(ServiceAction.MSG_REMOVE_ENV, key);
    }

    @Override
    public void putEnv(String key, String value) {
        // Validation of the key and value happens when the handler runs, not here, so bad input is
        // dropped without any error reaching the caller.
        sendMessage(ServiceAction.MSG_PUT_ENV, new Object[]{key, value});
    }

    @Override
    public Env getEnv() {
        return env;
    }

    @Override
    public boolean registerEnvListener(IEnvListener listener) {
        return playerManagerListeners.registerEnvListener(listener);
    }

    @Override
    public boolean unregisterEnvListener(IEnvListener listener) {
        return playerManagerListeners.unregisterEnvListener(listener);
    }

    @Override
    public void setConfiguration(Configuration config) {
        // Any configuration still queued is dropped first, so a burst of calls applies only the
        // newest. For example, three calls made before the handler runs result in one
        // doSetConfigurationAction with the third value.
        removeMessages(ServiceAction.MSG_SET_CONFIGURATION);
        sendMessage(ServiceAction.MSG_SET_CONFIGURATION, config);
    }

    public boolean addPlayerStateListener(PlayerStateListener listener) {
        return playerManagerListeners.addPlayerStateListener(listener);
    }

    public boolean removePlayerStateListener(PlayerStateListener listener) {
        return playerManagerListeners.removePlayerStateListener(listener);
    }

    public boolean addPlayerChannelListener(PlayerChannelListener listener) {
        return playerManagerListeners.addPlayerChannelListener(listener);
    }

    public boolean removePlayerChannelListener(PlayerChannelListener listener) {
        return playerManagerListeners.removePlayerChannelListener(listener);
    }

    public boolean addEnvListener(EnvListener listener) {
        return playerManagerListeners.addEnvListener(listener);
    }

    public boolean removeEnvListener(EnvListener listener) {
        return playerManagerListeners.removeEnvListener(listener);
    }

    public boolean addProgressListener(ProgressListener listener) {
        return playerManagerListeners.addProgressListener(listener);
    }

    public boolean removeProgressListener(ProgressListener listener) {
        return playerManagerListeners.removeProgressListener(listener);
    }

    @Override
    public boolean registerConfigurationListener(IConfigurationListener listener) {
        return playerManagerListeners.registerConfigurationListener(listener);
    }

    @Override
    public boolean unregisterConfigurationListener(IConfigurationListener listener) {
        return playerManagerListeners.unregisterConfigurationListener(listener);
    }

    @Override
    public boolean registerPlayerStateListener(IPlayerStateListener listener) {
        return playerManagerListeners.registerPlayerStateListener(listener);
    }

    @Override
    public boolean unregisterPlayerStateListener(IPlayerStateListener listener) {
        return playerManagerListeners.unregisterPlayerStateListener(listener);
    }

    @Override
    public boolean registerPlayerChannelListener(IPlayerChannelListener listener) {
        return playerManagerListeners.registerPlayerChannelListener(listener);
    }

    @Override
    public boolean unregisterPlayerChannelListener(IPlayerChannelListener listener) {
        return playerManagerListeners.unregisterPlayerChannelListener(listener);
    }

    @Override
    public boolean registerMediaCacheListener(IMediaCacheListener listener) {
        return playerManagerListeners.registerMediaCacheListener(listener);
    }

    @Override
    public boolean unregisterMediaCacheListener(IMediaCacheListener listener) {
        return playerManagerListeners.unregisterMediaCacheListener(listener);
    }

    /**
     * Pushes the current availability to the new listener before registering it, so it starts with
     * correct values instead of waiting for the next change. The camera is read once into a local
     * so both checks use the same instance, and a null camera reports false for both. A
     * RemoteException from either callback propagates and the listener is not registered.
     */
    @Override
    public boolean registerActionAvailabilityListener(IActionAvailabilityListener listener) throws RemoteException {
        if (listener == null) {
            return false;
        }
        MediaCamera camera = currentCamera;
        listener.onBackwardAvailabilityChanged(
                camera != null && camera.canFocusBackward()
        );
        listener.onForwardAvailabilityChanged(
                camera != null && camera.canFocusForward()
        );
        return playerManagerListeners.registerActionAvailabilityListener(listener);
    }

    @Override
    public boolean unregisterActionAvailabilityListener(IActionAvailabilityListener listener) {
        return playerManagerListeners.unregisterActionAvailabilityListener(listener);
    }

    @Override
    public boolean registerProgressListener(IProgressListener listener) {
        return playerManagerListeners.registerProgressListener(listener);
    }

    @Override
    public boolean unregisterProgressListener(IProgressListener listener) {
        return playerManagerListeners.unregisterProgressListener(listener);
    }

    @Override
    public boolean registerTimerListener(ITimerListener listener) {
        // Timer listeners are kept by TimerManager, not by the PlayerManagerListeners hub, so
        // clearing the hub in release() does not remove them.
        return timerManager.registerTimerListener(listener);
    }

    @Override
    public boolean unregisterTimerListener(ITimerListener listener) {
        return timerManager.unregisterTimerListener(listener);
    }

    @Override
    public void bindSurface(Surface surface) {
        sendMessage(ServiceAction.MSG_BIND_SURFACE, surface);
    }

    @Override
    public void setSource(MediaWrapper source, int initPosition) {
        // The wrapper is unwrapped on the caller's thread, so source must be non-null; only the
        // Media and the boxed position reach the handler.
        sendMessage(ServiceAction.MSG_SET_SOURCE, new Object[]{source.getMedia(), Integer.valueOf(initPosition)});
    }

    /**
     * Message.obtain binds the message to serviceHandler, and sendToTarget adds it to the end of
     * the queue. Requests are therefore handled in the order they were sent, after any messages
     * already waiting.
     */
    private void sendMessage(int what, Object obj) {
        Message message = Message.obtain(serviceHandler);
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    private void sendMessage(int what) {
        sendMessage(what, null);
    }

    private void sendMessage(int what, int arg1) {
        // The second argument defaults to 0; Java overload resolution picks this one for any int
        // argument instead of boxing to the Object version.
        sendMessage(what, arg1, 0);
    }

    private void sendMessage(int what, int arg1, int arg2) {
        Message message = Message.obtain(serviceHandler);
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.sendToTarget();
    }

    private void removeMessages(int what) {
        serviceHandler.removeMessages(what);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        sendMessage(ServiceAction.MSG_SCHEDULE, schedulingType);
    }

    @Override
    public void loadDataSources() {
        sendMessage(ServiceAction.MSG_LOAD_DATA_SOURCES);
    }

    @Override
    public void loadChannel(Channel channel) {
        sendMessage(ServiceAction.MSG_LOAD_CHANNEL, channel);
    }

    /**
     * The old camera is released before the manager moves to the new media, then the new current
     * camera is stored, given to the timer and watched if it is a mutable list. Availability flags
     * are not updated here; that waits for notifyScheduled.
     */
    private void requestFocus(Media media) {
        releaseCurrentCamera();
        mediaCameraManager.update(media);
        currentCamera = mediaCameraManager.getCurrentCamera();
        timerManager.updateMediaCamera(currentCamera);
        monitorUnexpectedDataOutdated();
    }

    /**
     * Same steps as requestFocus, but the manager rebuilds its camera for a play mode instead of a
     * media.
     */
    private void refreshCamera(PlayMode playMode) {
        releaseCurrentCamera();
        mediaCameraManager.update(playMode);
        currentCamera = mediaCameraManager.getCurrentCamera();
        timerManager.updateMediaCamera(currentCamera);
        monitorUnexpectedDataOutdated();
    }

    private void monitorUnexpectedDataOutdated() {
        // Only mutable list cameras accept the observer; other camera types are left unobserved.
        if (currentCamera instanceof MutableMediaListCamera) {
            ((MutableMediaListCamera) this.currentCamera)
                    .addMediaCameraObserver(mediaCameraObserver);
        }
    }

    private void releaseCurrentCamera() {
        if (currentCamera != null) {
            currentCamera.release();
        }
    }

    /**
     * Requires a current camera; it is called after one has been set, from notifyScheduled and
     * after a configuration rebuild. The cached flags are written before listeners are told, so
     * hasNext()/hasPrev() agree with the notification.
     */
    private void notifyPlayerActionAvailability() {
        hasNext = currentCamera.canFocusForward();
        hasPrev = currentCamera.canFocusBackward();
        playerManagerListeners.notifyPlayNextAvailabilityChanged(hasNext);
        playerManagerListeners.notifyPlayPreAvailabilityChanged(hasPrev);
    }

    @Override
    public MediaWrapper getCurrentMedia() {
        // A new wrapper is built on every call; when the skeleton has no media yet, prevMedia is
        // wrapped instead.
        Media media = playerSkeleton.getMedia();
        return new MediaWrapper(media == null ? prevMedia : media);
    }

    @Override
    public MediaWrapper getSource() {
        return new MediaWrapper(playerSkeleton.getSource());
    }

    @Override
    public Channel getCurrentChannel() {
        return playerSkeleton.getChannel();
    }

    @Override
    public PlayerState getPlayerState() {
        return playerSkeleton.getPlayerState();
    }

    @Override
    public void seekTo(int position) {
        // An int argument picks the (int, int) overload, so the position travels in arg1, which is
        // where MSG_SEEK_TO reads it.
        sendMessage(ServiceAction.MSG_SEEK_TO, position);
    }

    @Override
    public void switchChannel(Channel channel) {
        sendMessage(ServiceAction.MSG_SWITCH_CHANNEL, channel);
    }

    @Override
    public void play() {
        sendMessage(ServiceAction.MSG_PLAY);
    }

    @Override
    public void putBarrier(Barrier cause) {
        sendMessage(ServiceAction.MSG_PUT_BARRIER, cause);
    }

    @Override
    public void removeBarrier(String key) {
        sendMessage(ServiceAction.MSG_REMOVE_BARRIER, key);
    }

    @Override
    public void pause(boolean abandonFocus) {
        // Boxed so the flag travels in obj, which is where MSG_PAUSE reads it.
        sendMessage(ServiceAction.MSG_PAUSE, Boolean.valueOf(abandonFocus));
    }

    @Override
    public void stop() {
        sendMessage(ServiceAction.MSG_STOP);
    }

    @Override
    public void resume() {
        sendMessage(ServiceAction.MSG_RESUME);
    }

    @Override
    public void retry() {
        sendMessage(ServiceAction.MSG_RETRY);
    }

    @Override
    public boolean hasNext() {
        // Returns the cached flag without asking the camera, so it can lag a camera change until
        // the next notifyPlayerActionAvailability.
        return hasNext;
    }

    @Override
    public boolean hasPrev() {
        return hasPrev;
    }

    @Override
    public void clearNotification() {
        sendMessage(ServiceAction.MSG_CLEAR_NOTIFICATION);
    }

    @Override
    public void setTimer(Timer timer) {
        sendMessage(ServiceAction.MSG_SET_TIMER, timer);
    }

    @Override
    public Timer getCurrentTimer() {
        return timerManager.getTimer();
    }

    @Override
    public void clearTimer() {
        sendMessage(ServiceAction.MSG_CLEAR_TIMER);
    }

    /**
     * Builder for PlayerManager. create() asserts that the supplier, player, policy center and
     * work looper were set; the transformer and executor may be left null, and the notification
     * and focus flags both default to true. isFocusListenEnable is a public field as well as a
     * setter.
     */
    public static final class Creator {

        private MediaSupplier mediaSupplier;
        private MediaPlayer mediaPlayer;
        private PolicyCenter policyCenter;
        private DataSourceTransformer dataSourceTransformer;
        /**
         * Looper that the ServiceHandler is built on; every queued request and player event runs
         * on its thread.
         */
        private Looper workLooper;
        public boolean isFocusListenEnable = true;
        private boolean isNotificationEnabled = true;
        private ExecutorService executorService;


        private Creator() {
        }

        public Creator setMediaSupplier(@NonNull MediaSupplier mediaSupplier) {
            this.mediaSupplier = mediaSupplier;
            return this;
        }

        public Creator setMediaPlayer(@NonNull MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
            return this;
        }

        public Creator setPolicyCenter(@NonNull PolicyCenter policyCenter) {
            this.policyCenter = policyCenter;
            return this;
        }

        public Creator setDataSourceTransformer(@NonNull DataSourceTransformer transformer) {
            this.dataSourceTransformer = transformer;
            return this;
        }

        public Creator setWorkLooper(@NonNull Looper looper) {
            this.workLooper = looper;
            return this;
        }

        public Creator setNotificationEnabled(boolean isNotificationEnabled) {
            this.isNotificationEnabled = isNotificationEnabled;
            return this;
        }

        public Creator setFocusListenEnable(boolean isFocusListenEnable) {
            this.isFocusListenEnable = isFocusListenEnable;
            return this;
        }

        /**
         * Optional; if left null, the constructor creates a fixed pool of four threads.
         */
        public Creator setExecutorService(@NonNull ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public PlayerManager create() {
            // Only these four are checked; a missing executor or transformer does not stop
            // creation.
            Assert.assertNotNull(mediaSupplier, mediaPlayer, policyCenter, workLooper);
            return new PlayerManager(this);
        }
    }

}
