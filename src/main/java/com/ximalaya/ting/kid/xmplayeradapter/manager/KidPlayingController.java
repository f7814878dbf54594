/*
 * Drives the player's life cycle for kid content and holds playback back on mobile data. Setting a
 * source schedules the next media, and a scheduled media loads its data sources. The policy center
 * resolves those to a channel, and a loaded channel starts playing. Completion schedules the next
 * media again, except for picture books. Errors are skipped, retried or ignored by cause type.
 * Network, env-flag and player-state changes all reach syncBarriers, which clears both mobile-data
 * barriers or puts one, based on the shared curMedia, curNetwork and the two permission flags.
 */
package com.ximalaya.ting.kid.xmplayeradapter.manager;

import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.baseutils.network.Network;
import com.ximalaya.ting.kid.baseutils.network.NetworkMonitor;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.context.PlayingController;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.listener.EnvListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;
import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;
import com.ximalaya.ting.kid.playerservice.model.config.ProgressAccuracy;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;
import com.ximalaya.ting.kid.xmplayeradapter.R;
import com.ximalaya.ting.kid.xmplayeradapter.exception.DataSourceNotFoundException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.DataSourceOutdatedException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.ErrorTrackDataException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.MediaNotOnSaleException;
import com.ximalaya.ting.kid.xmplayeradapter.media.PictureBookMedia;
import com.ximalaya.ting.kid.xmplayeradapter.utils.KidRetryPolicy;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerErrorHandler;

public class KidPlayingController extends PlayingController {

    public static final String BARRIER_MOBILE_DATA = "BARRIER_MOBILE_DATA";
    public static final String BARRIER_MOBILE_DATA_COURSE = "BARRIER_MOBILE_DATA_COURSE";
    private static final String TAG = KidPlayingController.class.getSimpleName();
    /**
     * Skip limit for off-sale media within one source. The counter is bumped before the check, so
     * errors 1 to 29 each schedule the next media and the 30th ends the chain.
     */
    private static final int MAX_SKIPPED_OUT_SALE_MEDIA_COUNT = 30;

    private int skippedOutSaleMediaCount = 0;
    /**
     * Shared budget for retries on outdated data sources; retryCount is reset only in onComplete,
     * not when a new source is set.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private int retryCount = 0;
    private ServiceManager serviceManager;
    /**
     * Media the barrier check applies to. Null means nothing is actually playing, and then
     * syncBarriers neither puts nor removes a barrier.
     */
    private Media curMedia;
    private Application application;
    private PolicyCenter policyCenter;
    /**
     * Both permissions start denied and change only through the env keys handled in envListener.
     */
    private boolean allowMobilePlaying = false;
    private boolean allowMobilePlayingCourse = false;
    private NetworkMonitor networkMonitor;
    /**
     * Limits the free-flow toast to once per stretch on mobile; onNetworkChanged clears it
     * whenever the network is not mobile.
     */
    private boolean hasFreeFlowTipsShow = false;
    /**
     * Starts as no network until the monitor reports one, so early barrier checks pass only
     * through a permission, free flow or a downloaded track.
     */
    private Network curNetwork = new Network(Network.Type.NONE);
    private Handler workerHandler;

    public KidPlayingController(Application application, ServiceManager serviceManager, PolicyCenter policyCenter) {
        this.application = application;
        this.serviceManager = serviceManager;
        this.policyCenter = policyCenter;
        this.networkMonitor = NetworkMonitor.getInstance(application);
        // Network reports are re-posted to this handler, so curNetwork and the barriers are
        // updated on the player's work looper.
        workerHandler = new Handler(ContextHolder.getWorkLooper());
    }

    @Override
    protected void onSourceSet(Media media) {
        // Each new source gets a fresh off-sale skip budget.
        skippedOutSaleMediaCount = 0;
        Logger.d(TAG, "onSourceSet: " + media);
        // A picture book is scheduled here only when its id is marked as in background; otherwise
        // nothing is scheduled on set. Any other media is scheduled at once.
        if (media instanceof PictureBookMedia) {
            PictureBookMedia.Id mediaId = (PictureBookMedia.Id) media.getMediaId();
            if (mediaId.isInBackground()) {
                playerHandle.schedule(SchedulingType.NEXT);
            }
        } else {
            Logger.d(TAG, "on none PictureBookMedia set!");
            playerHandle.schedule(SchedulingType.NEXT);
        }
    }

    @Override
    protected void onDataSourcesLoaded(Media media, DataSources dataSources) {
        // The policy center picks one channel out of the loaded data sources; loading it leads to
        // onChannelLoaded, which starts playback.
        Channel channel = policyCenter.resolve(dataSources);
        playerHandle.loadChannel(channel);
    }

    @Override
    protected void onChannelLoaded(Media media, Channel channel) {
        playerHandle.play();
    }

    @Override
    protected void onScheduled(Media media) {
        // Records the scheduled media so barrier checks made before playback already know whether
        // it is a course track.
        this.curMedia = media;
        playerHandle.loadDataSources();
    }

    @Override
    protected void onScheduling() {
        // Cleared while the next media is being chosen, so a barrier check in between does
        // nothing.
        curMedia = null;
    }

    @Override
    protected void onSettingSource(Media media) {
        // Builds a fresh configuration and carries over only the data policy, plus the play mode
        // and speed for media that are not picture books. Picture books get play mode 0,
        // millisecond progress and speed 1.0. In the other branch the old speed is kept only for a
        // ConcreteTrack whose source is not 7; any other media also gets 1.0.
        Configuration newConfig = new Configuration();
        Configuration oldConfig = playerHandle.getConfiguration();
        if (media instanceof PictureBookMedia) {
            newConfig
                    .setPlayMode(new PlayMode(0))
                    .setProgressAccuracy(ProgressAccuracy.MILLISECOND)
                    .setDataPolicy(oldConfig.getDataPolicy())
                    .setPlaybackSpeed(1.0f);
        } else {
            // course tracks (source 7) always play at normal speed
            newConfig
                    .setPlayMode(oldConfig.getPlayMode())
                    .setProgressAccuracy(ProgressAccuracy.SECOND)
                    .setDataPolicy(oldConfig.getDataPolicy())
                    .setPlaybackSpeed(
                            media instanceof ConcreteTrack && ((ConcreteTrack) media).getSource() != 7
                                    ? oldConfig.getPlaybackSpeed() : 1.0f
                    );
        }
        playerHandle.setConfiguration(newConfig);
        curMedia = media;
        // Drops the previous media's barriers; the next syncBarriers call, on a work-loop state
        // change, decides again for the new media.
        playerHandle.removeBarrier(BARRIER_MOBILE_DATA);
        playerHandle.removeBarrier(BARRIER_MOBILE_DATA_COURSE);
    }

    @Override
    protected void onPlayerStateChanged(PlayerState state) {
        // Barriers are re-evaluated only while the state is in the work loop.
        if (state.inWorkLoop()) {
            syncBarriers();
        }
    }

    @Override
    protected void onPlayingMedia(Media media) {
        // The shared retry policy is on while the main media plays and off while a patch plays, as
        // set in onPlayingPatch.
        KidRetryPolicy.getInstance().setEnabled(true);
        showFreeFlowTips();
    }

    @Override
    protected void onPlayingPatch(Media media) {
        KidRetryPolicy.getInstance().setEnabled(false);
        showFreeFlowTips();
    }

    @Override
    protected void onError(Media media, PlayerError error) {
        // Causes other than the four handled below get no reaction here. Both skip branches first
        // ask isSafeScheduleNext.
        if (error.getCause() instanceof MediaNotOnSaleException) {
            if (PlayerErrorHandler.isSafeScheduleNext(playerHandle)) {
                skippedOutSaleMediaCount++;
                if (skippedOutSaleMediaCount < MAX_SKIPPED_OUT_SALE_MEDIA_COUNT) {
                    playerHandle.schedule(SchedulingType.NEXT);
                }
            }
        } else if (error.getCause() instanceof ErrorTrackDataException
                || error.getCause() instanceof DataSourceNotFoundException) {
            if (PlayerErrorHandler.isSafeScheduleNext(playerHandle)) {
                playerHandle.schedule(SchedulingType.NEXT);
            }
        } else if (error.getCause() instanceof DataSourceOutdatedException) {
            // At most three retries until the next completion resets the count; a fourth outdated
            // error gets no reaction.
            if (retryCount < MAX_RETRY_COUNT) {
                ++retryCount;
                playerHandle.retry();
            }
        }
    }

    @Override
    public void onComplete(Media media) {
        retryCount = 0;
        // Picture books, and a null media, do not advance on their own when they finish.
        if (media != null && !(media instanceof PictureBookMedia)) {
            playerHandle.schedule(SchedulingType.NEXT);
        }
    }

    @Override
    protected void onStart() {
        playerHandle.addEnvListener(envListener);
        playerHandle.addProgressListener(mProgressListener);
        networkMonitor.start();
        networkMonitor.registerNetworkListener(networkListener);
    }

    @Override
    protected void onStop() {
        networkMonitor.unregisterNetworkListener(networkListener);
        networkMonitor.stop();
    }

    private EnvListener envListener = new EnvListener() {
        @Override
        public void onEnvChanged(String key, Env env) {
            // Only the exact value "yes" grants mobile playback; any other value, including none,
            // revokes it. A grant also resumes playback the barrier had held back.
            if ("flg.mobile_data_granted".equals(key)) {
                allowMobilePlaying = "yes".equals(env.getString("flg.mobile_data_granted"));
                Logger.d(TAG, "allowMobilePlaying: " + allowMobilePlaying);
                syncBarriers();
                if (allowMobilePlaying) {
                    playerHandle.resume();
                }
            }
            // Same rule for the course permission, which only source-7 tracks consult in
            // removeBarriersIfNeeded.
            if ("flg.mobile_data_granted_course".equals(key)) {
                allowMobilePlayingCourse = "yes".equals(env.getString("flg.mobile_data_granted_course"));
                syncBarriers();
                if (allowMobilePlayingCourse) {
                    playerHandle.resume();
                }
            }
        }
    };

    private ProgressListener mProgressListener = new ProgressListener() {

        @Override
        public void onProgress(int position, int duration) {
            // Reads the handle's current media rather than curMedia, so the check still works
            // while curMedia is cleared during scheduling.
            Media media = playerHandle.getCurrentMedia();
            if (media == null) {
                return;
            }
            if (media instanceof PictureBookMedia) {
                PictureBookMedia pictureBookMedia = (PictureBookMedia) media;
                // Once the position reaches the tryout length, the book is paused with a toast.
                // For example, a tryout length of 60000 and a position of 60000 pauses. Every
                // later progress callback at or past that point repeats both.
                if (pictureBookMedia.getPictureBook().getTryoutLength() <= position) {
                    Toast.makeText(application, R.string.tryout_complete, Toast.LENGTH_LONG).show();
                    playerHandle.pause();
                }
            }
        }
    };

    /**
     * Hands every network report to workerHandler, so onNetworkChanged runs on the work looper.
     */
    private NetworkMonitor.NetworkListener networkListener = network -> workerHandler.post(() -> onNetworkChanged(network));

    private void onNetworkChanged(Network network) {
        curNetwork = network;
        // Leaving mobile data re-arms the free-flow toast for the next time free flow applies.
        if (!curNetwork.isMobileNetwork()) {
            hasFreeFlowTipsShow = false;
        }
        syncBarriers();
    }

    /**
     * Returns true when no mobile-data barrier is needed, removing both barrier types in that
     * case, and false when syncBarriers must put one. A ConcreteTrack passes on WIFI, the
     * permission matching its kind, free flow or a downloaded file. Other media pass on WIFI, the
     * general permission or free flow. Example: a source-7 track on mobile data with only
     * allowMobilePlaying set fails and gets the course barrier.
     */
    private boolean removeBarriersIfNeeded() {
        if (curMedia == null) {
            //no actual playing
            return true;
        }
        Logger.d(TAG, "media:" + curMedia);
        if (curMedia instanceof ConcreteTrack) {
            if (curNetwork.type == Network.Type.WIFI ||
                    ((ConcreteTrack) curMedia).getSource() != 7 && allowMobilePlaying ||
                    ((ConcreteTrack) curMedia).getSource() == 7 && allowMobilePlayingCourse ||
                    inFreeFlow() ||
                    ((ConcreteTrack) curMedia).isDownloaded()) {
                Logger.d(TAG, "mobile data check pass.");
                playerHandle.removeBarrier(BARRIER_MOBILE_DATA);
                playerHandle.removeBarrier(BARRIER_MOBILE_DATA_COURSE);
                return true;
            }
        } else if (curNetwork.type == Network.Type.WIFI || allowMobilePlaying || inFreeFlow()) {
            Logger.d(TAG, "mobile data check pass2.");
            playerHandle.removeBarrier(BARRIER_MOBILE_DATA);
            playerHandle.removeBarrier(BARRIER_MOBILE_DATA_COURSE);
            return true;
        }
        return false;
    }

    private void syncBarriers() {
        if (removeBarriersIfNeeded()) {
            return;
        }
        // Picks the course barrier type for a ConcreteTrack from source 7 and the general one
        // otherwise. The barrier is not breakable, resumes on break and has a resume TTL of 30.
        playerHandle.putBarrier(
                Barrier.obtainBuilder()
                        .setType((curMedia instanceof ConcreteTrack && ((ConcreteTrack) curMedia).getSource() == 7) ? BARRIER_MOBILE_DATA_COURSE : BARRIER_MOBILE_DATA)
                        .setResumeOnBreak(true)
                        .setResumeTtl(30)
                        .setBreakable(false)
                        .build()
        );
    }

    private void showFreeFlowTips() {
        // Shown at most once per stretch of mobile use, when media or patch playback starts in
        // free flow.
        if (!hasFreeFlowTipsShow && inFreeFlow()) {
            Toast.makeText(application, R.string.tips_in_free_flow, Toast.LENGTH_LONG).show();
            hasFreeFlowTipsShow = true;
        }
    }

    private boolean isUniComFreeFlowAccount() {
        // With no current account, the user does not count as a free-flow account.
        Account account = serviceManager.getAccountService().getCurrentAccount();
        return account != null && account.isUnicomFreeFlowAccount();
    }

    /**
     * Free flow needs a Unicom free-flow account and either a mobile network from Unicom or no
     * network at all.
     */
    private boolean inFreeFlow() {
        return isUniComFreeFlowAccount() &&
                (curNetwork.isMobileNetwork() && curNetwork.operator == Network.Operator.UNICOM ||
                        curNetwork.hasNoNetwork());
    }

}
