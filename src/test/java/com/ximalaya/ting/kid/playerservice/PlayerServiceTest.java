/*
 * Starts the local backend once for the class. Before each test it records consent, creates
 * PlayerService with Robolectric, registers the service's binder for bindService, asks
 * PlayerHelper for a PlayerHandle and waits until the handle arrives. Listeners on the handle
 * record the id of each track that starts, each player error, and the last progress pair. The
 * tests play albums 301, 302 and 303 and drive playback through the handle, notification
 * broadcasts, media button broadcasts, barriers, audio focus and play modes, waiting on the
 * recorded state with await. tearDown destroys the service unless a test has already done so.
 */
package com.ximalaya.ting.kid.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ExoPlayer;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.model.Store;
import com.ximalaya.ting.exoplayer.ShadowRealtimeAudioTrack;
import com.ximalaya.ting.kid.playerservice.internal.PlayerService;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;
import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;
import com.ximalaya.ting.kid.xmplayeradapter.MediaPlayerImpl;
import com.ximalaya.ting.kid.xmplayeradapter.exception.VipNeededException;
import com.ximalaya.ting.kid.xmplayeradapter.receiver.NotifyBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.LocalServer;

/**
 * The player service as the app starts it (consent, KidServiceStartup, PlayerHelper, PlayerContextImpl):
 * albums of the local backend play through the project's MediaPlayerImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaSessionService.Session.class, ShadowMediaSessionService.Controller.class,
        account2.ShadowMMKV.class, ShadowRealtimeAudioTrack.class}, instrumentedPackages = {"com.tencent.mmkv"})
public class PlayerServiceTest {

    // Set to null by a test that destroys the service itself, so tearDown does not destroy it a
    // second time.
    private ServiceController<PlayerService> service;
    private PlayerHandle handle;
    private final List<Long> playing = new ArrayList<>();
    private final List<PlayerError> errors = new ArrayList<>();
    // Holds [position, duration] in seconds, as the 2-second track's duration of 2 shows. The
    // listener replaces the whole array on each report.
    private int[] progress = {0, 0};

    @BeforeClass
    public static void startLocalBackend() throws Exception {
        LocalServer.startForApp();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Login.INSTANCE.setAgreePolicy(true);
        MainApplication.Companion.getAppAccess().session().setAgreed();
        service = Robolectric.buildService(PlayerService.class).create();
        // Without this registration, Robolectric's bindService would not hand this service's
        // binder to PlayerHelper's connection, and the handle would never arrive.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.get().onBind(new Intent()));
        // The handle arrives through a callback, which is why await follows.
        PlayerHelper.getInstance().obtainPlayerHandle(h -> handle = h);
        await(() -> handle != null);
        assertTrue(PlayerHelper.getInstance().getPlayerContextProvider().getPlayerContext().getMediaPlayer() instanceof MediaPlayerImpl);
        handle.addPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onPlayingMedia(Media media) {
                playing.add(((ConcreteTrack) media).getTrackId());
            }

            @Override
            public void onError(Media media, PlayerError error) {
                errors.add(error);
            }
        });
        // The cast fixes the lambda's type as ProgressListener for addProgressListener.
        handle.addProgressListener((ProgressListener) (position, duration) -> progress = new int[]{position, duration});
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the main looper with the clock moving (about as fast as real time), which the player's threads and the sound device go by. */
    private static void await(BooleanSupplier condition) {
        // This makes at most 1000 rounds, each moving the looper clock 10 ms and sleeping 10 ms,
        // so the wait covers about 10 seconds of looper time before the final assertion reports a
        // timeout.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Episode n of album 301 (tracks 40001 on) or 302 (40022 on), as the album's list holds it. */
    private static ConcreteTrack episode(long albumId, int n) {
        // For example, episode(301, 1) is track 40001, episode(302, 4) is 40025 and episode(301,
        // 11) is 40011. Any album id other than 301 uses the 40021 base.
        return new ConcreteTrack().setSource(0).setAlbumId(albumId).setAlbumUid(9001).setEpisodeNo(n)
                .setTrackId((albumId == 301 ? 40000 : 40021) + n);
    }

    private void awaitPlaying(long trackId) {
        // Only the last started track counts, so a wait for the next track is not satisfied by an
        // earlier start. The player must also be playing at that moment.
        await(() -> !playing.isEmpty() && playing.get(playing.size() - 1) == trackId
                && handle.getPlayerState().isPlayingMedia());
    }

    @Test
    public void anAlbumPlaysAndTheHandleControlsPlayback() {
        // The position is read once a second, so the first reading of 1 s or more may come at the
        // end of the 2-second track; repeating it keeps it (not the next one) under the controls.
        handle.setConfiguration(new Configuration().setPlayMode(new PlayMode(1)));
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        // Waits until at least 1 of the 2 seconds has played before the controls are tried.
        await(() -> progress[0] >= 1);
        assertEquals(2, progress[1]);

        handle.pause();
        await(() -> handle.getPlayerState().isPaused());
        handle.resume();
        await(() -> handle.getPlayerState().isPlayingMedia());
        handle.seekTo(0);
        // Progress reads 0 again only after the seek has taken effect.
        await(() -> progress[0] == 0);

        // FORWARD moves from 40001 to 40002, which has 40001 before it and further episodes after
        // it.
        handle.schedule(SchedulingType.FORWARD);
        awaitPlaying(40002);
        assertTrue(handle.hasNextMedia());
        assertTrue(handle.hasPrevMedia());
        handle.schedule(SchedulingType.BACKWARD);
        awaitPlaying(40001);
        // After moving back to episode 1, there is no earlier track in the list.
        assertFalse(handle.hasPrevMedia());
    }

    @Test
    public void aCompletedTrackMovesOnAndTheLastOneEndsTheList() {
        // Episode 4 of album 302 is track 40025. When it completes, 40026 follows; 40026 is the
        // list's last track, so no next media remains and the player ends all complete.
        handle.setSource(episode(302, 4));
        awaitPlaying(40025);
        awaitPlaying(40026);
        assertFalse(handle.hasNextMedia());
        await(() -> handle.getPlayerState().isAllComplete());
        // distinct removes repeated reports of the same track and leaves the order in which the
        // two tracks started.
        assertEquals(List.of(40025L, 40026L), playing.stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void aTrackWhoseAddressFailsReportsItsErrorAndNextPlaysOn() {
        // Episode 11 is track 40011, whose address request fails at the backend.
        handle.setSource(episode(301, 11));
        await(() -> !errors.isEmpty());
        assertTrue(handle.getPlayerState().isError());
        // The track may or may not have been reported as playing before the error, so both cases
        // pass.
        assertTrue(playing.isEmpty() || playing.get(playing.size() - 1) == 40011);
        // NEXT goes on to 40012 even though the player is in the error state.
        handle.schedule(SchedulingType.NEXT);
        awaitPlaying(40012);
    }

    @Test
    public void aPaidTrackEndsInTheUnpaidErrorOfTheBackendAndTheTryOutBeforeItPlays() {
        // Album 303 is paid: its list gives its tracks but the try-out type 1 (VIP), whose play info is the paid one.
        handle.setSource(new ConcreteTrack().setSource(0).setAlbumId(303).setAlbumUid(9002).setEpisodeNo(2).setTrackId(40028).setType(1));
        await(() -> !errors.isEmpty());
        // The cause's text goes into the failure message, so a wrong cause shows what it was.
        assertTrue(errors.get(0).getCause().toString(), errors.get(0).getCause() instanceof VipNeededException);
        // Its try-out, as the album's list gives it (the free type), plays through the free play info.
        handle.schedule(SchedulingType.BACKWARD);
        awaitPlaying(40027);
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        // Each action goes to the app as a broadcast, as a tap on the notification would send it.
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_FORWARD));
        awaitPlaying(40002);
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_TOGGLE_PLAYING));
        await(() -> handle.getPlayerState().isPaused());
        // While the service plays or pauses, it is in the foreground with a notification.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_CLOSE));
        // CLOSE takes the service out of the foreground; the BACKWARD that follows shows the
        // player still obeys afterwards.
        await(() -> shadowOf(service.get()).isForegroundStopped());
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_BACKWARD));
        awaitPlaying(40001);
    }

    @Test
    public void mediaButtonsDriveThePlayer() {
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        // NEXT, PAUSE, PLAY and PREVIOUS are sent in turn, and each one is checked against the
        // player's state before the next is sent.
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        awaitPlaying(40002);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        await(() -> handle.getPlayerState().isPaused());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        await(() -> handle.getPlayerState().isPlayingMedia());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        awaitPlaying(40001);
    }

    /** A media button as the system sends it to the manifest's receiver. */
    private static void mediaButton(int keyCode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void aBarrierPausesPlaybackAndItsRemovalResumesIt() {
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        // A barrier of type CALL that cannot be broken, set to resume on break, is placed while
        // 40001 plays.
        handle.putBarrier(Barrier.obtainBuilder().setType("CALL").setResumeOnBreak(true).setBreakable(false).build());
        await(() -> handle.getPlayerState().isPaused());
        assertEquals(1, handle.getBarriers().size());
        // The barrier is removed by its type string, the same one it was given.
        handle.removeBarrier("CALL");
        await(() -> handle.getPlayerState().isPlayingMedia());
    }

    @Test
    public void destroyingTheServiceAfterPlayingReleasesThePlayer() throws Exception {
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        // The engine's playback thread lives until the player is released.
        Field engine = MediaPlayerImpl.class.getDeclaredField("mediaPlayer");
        engine.setAccessible(true);
        Field exo = com.ximalaya.ting.exoplayer.MediaPlayer.class.getDeclaredField("exoPlayer");
        exo.setAccessible(true);
        Thread playback = ((ExoPlayer) exo.get(engine.get(PlayerHelper.getInstance().getPlayerContextProvider()
                .getPlayerContext().getMediaPlayer()))).getPlaybackLooper().getThread();
        assertTrue(playback.isAlive());
        // Nulling the controller keeps tearDown from destroying the service again.
        service.destroy();
        service = null;
        // The playback thread ends only after the service's destroy has released the player.
        await(() -> !playback.isAlive());
    }

    @Test
    public void aRefusedAudioFocusIsAskedForAgainOnResume() {
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Application.AUDIO_SERVICE));
        // Only the first focus request is refused; the next response is set to granted before the
        // resume.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        handle.setSource(episode(301, 1));
        awaitPlaying(40001);
        handle.pause();
        await(() -> handle.getPlayerState().isPaused());
        ShadowAudioManager.AudioFocusRequest refused = audio.getLastAudioFocusRequest();
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        handle.resume();
        await(() -> handle.getPlayerState().isPlayingMedia());
        // A different request object after the resume shows that focus was asked for again, not
        // left at the refused request.
        assertTrue(refused != null && audio.getLastAudioFocusRequest() != refused);
    }

    @Test
    public void singleLoopReplaysTheTrack() {
        // Play mode 1 repeats the track, so 40023 is reported a second time when it starts again.
        handle.setConfiguration(new Configuration().setPlayMode(new PlayMode(1)));
        handle.setSource(episode(302, 2));
        awaitPlaying(40023);
        await(() -> playing.size() == 2 && handle.getPlayerState().isPlayingMedia());
        assertEquals(40023L, (long) playing.get(1));
    }

    @Test
    public void aNewSpeedTogetherWithSingleLoopStillReplaysTheTrack() {
        // Setting the speed at the same time as the mode must not keep the single-track replay
        // from happening.
        handle.setConfiguration(new Configuration().setPlayMode(new PlayMode(1)).setPlaybackSpeed(1.5f));
        handle.setSource(episode(302, 2));
        awaitPlaying(40023);
        await(() -> playing.size() == 2 && handle.getPlayerState().isPlayingMedia());
        assertEquals(40023L, (long) playing.get(1));
    }
}
