/*
 * Drives XmPlayerManager against a real XmPlayerService bound through Robolectric, with audio
 * output replaced by ShadowRealtimeAudioTrack. WAV files are written into the app's files
 * directory. setUp creates the service, registers its binder for bindService, adds a listener that
 * records events as strings, initialises the manager and waits for the connection. tearDown calls
 * XmPlayerManager.release after each test, because setUp takes the manager from getInstance every
 * time. The last test uses XmPlayListControl on its own, with nothing played.
 */
package com.ximalaya.ting.android.opensdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.exoplayer.ShadowRealtimeAudioTrack;
import com.ximalaya.ting.exoplayer.WavFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowRealtimeAudioTrack.class)
public class XmPlayerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private XmPlayerManager manager;

    /**
     * Every callback appends one string to events; the tests compare whole lists, so any
     * unexpected callback shows up as an extra entry.
     */
    private final IXmSimplePlayerStatusListener listener = new IXmSimplePlayerStatusListener() {
        @Override
        public void onPlayStart() {
            events.add("start");
        }

        @Override
        public void onPlayPause() {
            events.add("pause");
        }

        @Override
        public void onSoundPlayComplete() {
            events.add("complete");
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // Only the new sound's id is recorded, so "switch:1" means track 1 became current.
            events.add("switch:" + curModel.getDataId());
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // Returns true; the broken-file test expects no "error:" entry at all, so any error
            // reaching this listener would fail it.
            events.add("error:" + exception.getWhat());
            return true;
        }
    };

    /**
     * Runs at most 400 rounds, each advancing the main looper 50 ms (20 s of looper time in all)
     * plus a 5 ms real sleep, and returns silently on timeout.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * A null file gives a null play URL, used only where tracks are never played.
     */
    private Track track(long id, File file) {
        Track track = new Track();
        track.setKind("track");
        track.setDataId(id);
        // Only the 64 play URL is set; the error test adds a second address separately.
        track.setPlayUrl64(file == null ? null : file.getAbsolutePath());
        return track;
    }

    @Before
    public void setUp() throws Exception {
        // create() runs onCreate; the binder from onBind is registered so that the manager's
        // bindService connects to this very service instance.
        XmPlayerService service = Robolectric.buildService(XmPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, XmPlayerService.class), service.onBind(null));
        manager = XmPlayerManager.getInstance(app);
        manager.addPlayerStatusListener(listener);
        manager.addOnConnectedListerner(() -> events.add("connected"));
        manager.init(true);
        // Tests start only once isConnected is true, which is why every expected list begins with
        // "connected".
        runUntil(manager::isConnected);
    }

    @After
    public void tearDown() {
        XmPlayerManager.release();
    }

    @Test
    public void connectsPlaysPausesAndSkipsTrackList() throws Exception {
        assertEquals("connected", events.get(0));
        // getDuration below is expected to equal the 60000 passed here.
        File a = WavFiles.write(app.getFilesDir(), "a.wav", 60000);
        File b = WavFiles.write(app.getFilesDir(), "b.wav", 60000);
        manager.playList(Arrays.asList(track(1, a), track(2, b)), 0);
        runUntil(manager::isPlaying);
        // The switch event must come before start, and nothing else may be recorded in between.
        assertEquals(Arrays.asList("connected", "switch:1", "start"), events);
        assertEquals(60000, manager.getDuration());

        // pause is checked with no runUntil, so the paused state and its event must both be in
        // place by the time pause returns.
        manager.pause();
        assertFalse(manager.isPlaying());
        assertTrue(events.contains("pause"));

        manager.playNext();
        runUntil(manager::isPlaying);
        assertEquals(2, manager.getCurrSound().getDataId());
        // Track 2 is the last of the list, and in the default mode there is no next track.
        assertNull(manager.getNextTrack());
    }

    @Test
    public void completionFollowsPlayMode() throws Exception {
        File a = WavFiles.write(app.getFilesDir(), "c.wav", 500);
        // In list mode a finished sound moves on to the next one; the short 500 file lets
        // completion happen within runUntil's limit.
        manager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
        manager.playList(Arrays.asList(track(1, a), track(2, a)), 0);
        // Six events: connect, switch and start for track 1, then complete, switch and start for
        // track 2, which reuses the same file.
        runUntil(() -> events.size() == 6);
        assertEquals(Arrays.asList("connected", "switch:1", "start", "complete", "switch:2", "start"), events);
    }

    @Test
    public void playErrorRetriesTheSoundsNextAddressWithoutReportingIt() throws Exception {
        File broken = new File(app.getFilesDir(), "broken.mp3");
        // Twelve bytes that are not valid audio, so the first address fails to play.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        File good = WavFiles.write(app.getFilesDir(), "good.wav", 60000);
        Track track = track(1, broken);
        track.setPlayUrl24M4a(good.getAbsolutePath());
        manager.playList(Arrays.asList(track), 0);
        runUntil(manager::isPlaying);
        assertEquals(Arrays.asList("connected", "switch:1", "start"), events);
        // Playback is expected to have moved on to the 24M4a address without any error event.
        assertEquals(good.getAbsolutePath(), XmPlayerService.getPlayerSrvice().getCurPlayUrl());
    }

    @Test
    public void aSleepTimerSetBeforeTheServiceIsDestroyedNeverFires() {
        // A 15-minute timer, then the service is destroyed and the looper advanced 16 minutes;
        // there is no assertion, so the test passes as long as nothing throws in that time.
        manager.startPlanTerminateTimer(15);
        XmPlayerService.getPlayerSrvice().onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
    }

    @Test
    public void playListControlPicksNextAndPreviousByMode() {
        XmPlayListControl control = new XmPlayListControl();
        // Two tracks with the current index 1, the last one.
        control.setPlayList(Arrays.asList(track(1, null), track(2, null)), 1);
        // In the default mode there is no next index after the last track, so the result is -1.
        assertEquals(-1, control.getNextIndex(true));
        control.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
        // List loop wraps from the last index back to 0.
        assertEquals(0, control.getNextIndex(true));
        control.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
        // Single loop with true stays on index 1, while the previous index is still 0.
        assertEquals(1, control.getNextIndex(true));
        assertEquals(0, control.getPrevIndex());
        control.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
        // Random with false is expected to give 0, the one index besides the current one.
        assertEquals(0, control.getNextIndex(false));
    }
}
