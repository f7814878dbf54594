/*
 * Exercises MediaPlayer on local WAV files written by WavFiles. A source set with MEDIA_PLAYER
 * plays on the platform engine; a source set without it plays on ExoPlayer, whose playback thread
 * the player creates when it is built. Listeners append event names to a list, and runUntil drives
 * the main looper in 50 ms steps until the expected event shows up. Tests that use the platform
 * engine first register the file with ShadowMediaPlayer, because Robolectric's shadow needs media
 * info for a data source before it can prepare it. Each player gets its own cache directory and is
 * released at the end.
 */
package com.ximalaya.ting.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerTest {

    /**
     * Robolectric's application context, used for the files directory, the cache directory and
     * building players.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition up to 400 times. Each round advances the main looper's clock by 50 ms
     * and sleeps 5 ms of real time, so work on other threads can post back. That allows up to 20 s
     * of looper time; when the limit is hit it returns quietly and leaves the assertion to fail.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Built on the main looper so that runUntil can drive its callbacks; a distinct cache name
     * keeps each test's cache directory apart.
     */
    private MediaPlayer build(String cacheName) {
        return new MediaPlayer.Builder(context, Looper.getMainLooper())
                .cacheDir(new File(context.getCacheDir(), cacheName)).build();
    }

    @Test
    public void localWavPlaysToTheEnd() throws Exception {
        // The length argument matches the 1000 that getDuration and the final position are
        // asserted to be.
        File wav = WavFiles.write(context.getFilesDir(), "one.wav", 1000);
        MediaPlayer player = build("mp-a");
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }
        });
        player.setDataSource(wav.getAbsolutePath());
        // An absolute file path counts as a local source.
        assertTrue(player.isLocalSource());
        // start is called without an explicit prepare, yet the listener still hears prepared
        // before started.
        player.start();
        runUntil(() -> events.contains("completed"));
        assertEquals(List.of("prepared", "started", "completed"), events);
        assertEquals(1000, player.getDuration());
        // At completion the position has reached the end, so it equals the duration.
        assertEquals(1000, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void missingFileReportsErrorAndBlocksPause() throws Exception {
        // The served ExoPlayer wraps the missing-file error twice, so it is retried until the count.
        MediaPlayer player = new MediaPlayer.Builder(context, Looper.getMainLooper())
                .cacheDir(new File(context.getCacheDir(), "mp-b")).retryPolicy(new RetryPolicy(2, 100)).build();
        List<Throwable> errors = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void onPaused() {
                // A pause is logged as null in the same list, so any onPaused call would change
                // its size.
                errors.add(null);
            }
        });
        // No file exists at this path, so preparing it fails.
        player.setDataSource(new File(context.getFilesDir(), "none.wav").getAbsolutePath());
        player.start();
        runUntil(() -> !errors.isEmpty());
        assertEquals(1, errors.size());
        assertFalse(player.isPrepared());
        // Pausing the player after the failed prepare reports nothing, neither an error nor a
        // pause.
        player.pause();
        assertEquals(1, errors.size());
        player.release();
    }

    @Test
    public void releaseEndsTheExoPlayerThreadWithoutASourceOrOnThePlatformEngine() throws Exception {
        File wav = WavFiles.write(context.getFilesDir(), "three.wav", 1000);
        // Lets the platform engine's shadow prepare this path, giving it a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs once with no source set and once with a source on the platform engine; both must
        // end the ExoPlayer thread.
        for (boolean platform : new boolean[]{false, true}) {
            // Threads that were alive before the build are excluded, so the playback thread found
            // is the one this player created.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            MediaPlayer player = build("mp-c");
            Thread playback = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> !before.contains(t) && t.getName().equals("ExoPlayer:Playback")).findFirst().get();
            if (platform) {
                player.setDataSource(wav.getAbsolutePath(), MediaPlayer.MEDIA_PLAYER);
            }
            player.release();
            // Waits up to 5 s for the playback thread to end after release.
            playback.join(5000);
            assertFalse(playback.isAlive());
        }
    }

    @Test
    public void aNewSourceOnExoPlayerStopsThePlatformEngineOfTheOldOne() throws Exception {
        File wav = WavFiles.write(context.getFilesDir(), "four.wav", 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = build("mp-d");
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }
        });
        // Plays first on the platform engine, whose shadow gets the 1000 ms media info registered
        // above.
        player.setDataSource(wav.getAbsolutePath(), MediaPlayer.MEDIA_PLAYER);
        player.start();
        runUntil(() -> events.contains("started"));
        // Switching to an ExoPlayer source must stop the platform engine. Even after up to 20 s of
        // looper time, which is well past the file's 1000 ms, no completed event arrives.
        player.setDataSource(wav.getAbsolutePath());
        runUntil(() -> events.contains("completed"));
        assertEquals(List.of("started"), events);
        player.release();
    }

    @Test
    @Config(shadows = ShadowRealtimeAudioTrack.class)
    public void startAfterStopPreparesAgainAndPlaysToTheEnd() throws Exception {
        File wav = WavFiles.write(context.getFilesDir(), "five.wav", 1000);
        MediaPlayer player = build("mp-e");
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onStopped() {
                events.add("stopped");
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }
        });
        player.setDataSource(wav.getAbsolutePath());
        player.start();
        runUntil(() -> events.contains("started"));
        // A stop after start is heard as stopped, and the next start prepares the source again
        // before starting it.
        player.stop();
        player.start();
        runUntil(() -> events.contains("completed"));
        assertEquals(List.of("prepared", "started", "stopped", "prepared", "started", "completed"), events);
        player.release();
    }

    @Test
    public void thePlatformEnginePreparesASecondSourceAndASourceStartedAfterStop() throws Exception {
        File first = WavFiles.write(context.getFilesDir(), "six.wav", 1000);
        File second = WavFiles.write(context.getFilesDir(), "seven.wav", 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = build("mp-f");
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onStarted() {
                events.add("started");
            }
        });
        player.setDataSource(first.getAbsolutePath(), MediaPlayer.MEDIA_PLAYER);
        player.start();
        // Waits for the first source's prepared and started events.
        runUntil(() -> events.size() == 2);
        // A second source on the same platform engine is prepared again before it starts, adding a
        // second pair of events.
        player.setDataSource(second.getAbsolutePath(), MediaPlayer.MEDIA_PLAYER);
        player.start();
        runUntil(() -> events.size() == 4);
        assertEquals(List.of("prepared", "started", "prepared", "started"), events);
        // Stop then start on the platform engine prepares again, giving a third prepared/started
        // pair.
        player.stop();
        player.start();
        runUntil(() -> events.size() == 6);
        assertEquals(List.of("prepared", "started", "prepared", "started", "prepared", "started"), events);
        player.release();
    }

    @Test
    public void aPlatformEngineErrorIsNotFollowedByCompletion() throws Exception {
        File wav = WavFiles.write(context.getFilesDir(), "eight.wav", 1000);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The shadow raises MEDIA_ERROR_UNKNOWN 500 ms into the 1000 ms file.
        info.scheduleErrorAtOffset(500, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), info);
        MediaPlayer player = build("mp-g");
        List<String> events = new ArrayList<>();
        player.addListener(new MediaPlayer.SimpleListener() {
            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error");
            }
        });
        player.setDataSource(wav.getAbsolutePath(), MediaPlayer.MEDIA_PLAYER);
        player.start();
        runUntil(() -> events.contains("error"));
        // Two more seconds of looper time pass the point where the file would have ended, so a
        // stray completion would be heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("error"), events);
        player.release();
    }

    @Test
    public void retryPolicyRefusesMissingFilesAndStopsAtTheCount() {
        RetryPolicy policy = new RetryPolicy(2, 300);
        // Attempt 1 under a count of 2 may still be retried; attempt 2 may not.
        assertTrue(policy.shouldRetry(new IOException(), 1));
        assertFalse(policy.shouldRetry(new IOException(), 2));
        // An IOException caused by FileNotFoundException is refused even at attempt 0.
        assertFalse(policy.shouldRetry(new IOException(new FileNotFoundException()), 0));
        // At attempt 5 the delay is still the 300 ms the policy was built with.
        assertEquals(300, policy.getRetryDelayMs(new IOException(), 5));
    }
}
