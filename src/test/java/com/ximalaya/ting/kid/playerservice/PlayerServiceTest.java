package com.ximalaya.ting.kid.playerservice;

import static com.ximalaya.ting.kid.playerservice.PlayerTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;
import com.ximalaya.ting.kid.playerservice.internal.PlayerService;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;
import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.xmplayeradapter.receiver.NotifyBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The player service as the app binds it: PlayerHelper -> PlayerService -> PlayerManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {ShadowMediaSessionService.Session.class, ShadowMediaSessionService.Controller.class})
public class PlayerServiceTest {

    private static PlayerTestKit kit;
    private static final PlayerContextProvider PROVIDER = () -> kit;

    private ServiceController<PlayerService> service;
    private PlayerHandle handle;
    private final List<Media> playing = new ArrayList<>();
    private final List<PlayerError> errors = new ArrayList<>();
    private int[] progress;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        kit = new PlayerTestKit(3);
        // A fresh PlayerHelper for this test's application (its singleton outlives one test).
        Constructor<PlayerHelper> c = PlayerHelper.class.getDeclaredConstructor(Context.class, PlayerContextProvider.class);
        c.setAccessible(true);
        Field instance = Class.forName(PlayerHelper.class.getName() + "$Holder").getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, c.newInstance(app, PROVIDER));

        service = Robolectric.buildService(PlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.get().onBind(new Intent()));
        PlayerHelper.getInstance().obtainPlayerHandle(h -> handle = h);
        await(() -> handle != null);
        handle.addPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onPlayingMedia(Media media) {
                playing.add(media);
            }

            @Override
            public void onError(Media media, PlayerError error) {
                errors.add(error);
            }
        });
        handle.addProgressListener((ProgressListener) (position, duration) -> progress = new int[]{position, duration});
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private PlayerTestKit.Track track(int n) {
        return kit.tracks.get(n - 1);
    }

    private void awaitPlaying(int n) {
        await(() -> !playing.isEmpty() && playing.get(playing.size() - 1) == track(n)
                && handle.getPlayerState().isPlayingMedia());
    }

    @Test
    public void setSourcePlaysAndTheHandleControlsPlayback() {
        handle.setSource(track(1));
        awaitPlaying(1);
        assertTrue(kit.mediaPlayer.calls.contains("source file:///Track1.mp3"));
        assertEquals(track(1), handle.getCurrentMedia());

        kit.mediaPlayer.progress(5, 100);
        await(() -> progress != null);
        assertEquals(5, progress[0]);
        assertEquals(100, progress[1]);
        assertEquals(5, handle.getPlayingPosition());

        handle.pause();
        await(() -> handle.getPlayerState().isPaused());
        handle.resume();
        await(() -> handle.getPlayerState().isPlayingMedia());
        assertTrue(kit.mediaPlayer.calls.contains("resume"));

        handle.seekTo(30);
        await(() -> kit.mediaPlayer.calls.contains("seek 30"));

        handle.schedule(SchedulingType.FORWARD);
        awaitPlaying(2);
        assertTrue(handle.hasNextMedia());
        assertTrue(handle.hasPrevMedia());
        handle.schedule(SchedulingType.BACKWARD);
        awaitPlaying(1);
        assertFalse(handle.hasPrevMedia());
    }

    @Test
    public void aCompletedTrackMovesOnAndTheLastOneEndsTheList() {
        handle.setSource(track(2));
        awaitPlaying(2);
        kit.mediaPlayer.complete();
        awaitPlaying(3);
        assertFalse(handle.hasNextMedia());
        kit.mediaPlayer.complete();
        await(() -> handle.getPlayerState().isAllComplete());
        assertEquals(2, playing.size());
    }

    @Test
    public void aTrackThatFailsToLoadReportsItsErrorAndPlaybackMovesOn() {
        kit.missing.add(track(2));
        handle.setSource(track(2));
        await(() -> !errors.isEmpty());
        assertTrue(errors.get(0).getCause() instanceof FileNotFoundException);
        assertTrue(handle.getPlayerState().isError());
        handle.schedule(SchedulingType.NEXT);
        awaitPlaying(3);
    }

    @Test
    public void aPlayingErrorIsReportedAndRetryPlaysTheTrackAgain() {
        handle.setSource(track(1));
        awaitPlaying(1);
        IOException failure = new IOException("decoder");
        kit.mediaPlayer.fail(failure);
        await(() -> !errors.isEmpty());
        assertEquals(failure, errors.get(0).getCause());
        handle.retry();
        await(() -> playing.size() == 2 && handle.getPlayerState().isPlayingMedia());
        assertEquals(track(1), playing.get(1));
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        handle.setSource(track(1));
        awaitPlaying(1);
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_FORWARD));
        awaitPlaying(2);
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_TOGGLE_PLAYING));
        await(() -> handle.getPlayerState().isPaused());
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_CLOSE));
        await(() -> shadowOf(service.get()).isForegroundStopped());
        app.sendBroadcast(new Intent(NotifyBroadcastReceiver.ACTION_BACKWARD));
        awaitPlaying(1);
    }

    @Test
    public void mediaButtonsDriveThePlayer() {
        handle.setSource(track(1));
        awaitPlaying(1);
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        awaitPlaying(2);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        await(() -> handle.getPlayerState().isPaused());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        await(() -> handle.getPlayerState().isPlayingMedia());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        awaitPlaying(1);
    }

    /** A media button as the system sends it to the manifest's receiver. */
    private static void mediaButton(int keyCode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void aBarrierPausesPlaybackAndItsRemovalResumesIt() {
        handle.setSource(track(1));
        awaitPlaying(1);
        handle.putBarrier(Barrier.obtainBuilder().setType("CALL").setResumeOnBreak(true).setBreakable(false).build());
        await(() -> handle.getPlayerState().isPaused());
        assertEquals(1, handle.getBarriers().size());
        handle.removeBarrier("CALL");
        await(() -> handle.getPlayerState().isPlayingMedia());
    }

    @Test
    public void singleLoopReplaysTheTrackAndRandomStaysInTheList() {
        handle.setConfiguration(new Configuration().setPlayMode(new PlayMode(1)));
        handle.setSource(track(2));
        awaitPlaying(2);
        kit.mediaPlayer.complete();
        await(() -> playing.size() == 2 && handle.getPlayerState().isPlayingMedia());
        assertEquals(track(2), playing.get(1));

        handle.setConfiguration(new Configuration().setPlayMode(new PlayMode(2)));
        await(() -> handle.getConfiguration().getPlayMode().getMode() == 2);
        handle.schedule(SchedulingType.FORWARD);
        await(() -> playing.size() == 3 && handle.getPlayerState().isPlayingMedia());
        assertTrue(kit.tracks.contains(playing.get(2)));
    }
}
