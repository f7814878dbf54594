/*
 * Backs the content service with a dynamic proxy that records each ResId it is asked for and
 * answers with play info pointing at a WAV file. The proxy is installed in ServiceManager and
 * DomainContext, with work run on the calling thread and results delivered on the Android main
 * thread. HomePlayer.getMediaPlayer is then called for banners under holders 1 and 2; the callback
 * records the player together with the address or the error message. Because results arrive on the
 * main looper, runUntil idles that looper until the expected events appear. tearDown releases the
 * player and clears HomePlayer's cache, because the singleton outlives each test.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ximalaya.ting.exoplayer.ShadowRealtimeAudioTrack;
import com.ximalaya.ting.exoplayer.WavFiles;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.column.Banner;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.rx.DomainContext;
import com.ximalaya.ting.kid.domain.service.ContentService;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** HomePlayer fetches a banner video's address once and plays it through MediaPlayerImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowRealtimeAudioTrack.class)
public class HomePlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback answers in arrival order: "url" with the address, or "error" with the message.
     */
    private final List<String> events = new ArrayList<>();

    private final HomePlayer.OnMediaPlayerCallback callback = new HomePlayer.OnMediaPlayerCallback() {
        @Override
        public void onSuccess(@NonNull MediaPlayer mediaPlayer, @NonNull String url) {
            players.add(mediaPlayer);
            events.add("url " + url);
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            events.add("error " + throwable.getMessage());
        }
    };
    /**
     * Filled by onSuccess, one player per successful answer. The callback reads the field only
     * when it runs, which is after construction.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The content service answers each banner record with the given file. */
    private List<ResId> contentServiceAnswering(File file) {
        List<ResId> asked = new ArrayList<>();
        ContentService content = (ContentService) Proxy.newProxyInstance(ContentService.class.getClassLoader(),
                new Class<?>[]{ContentService.class}, (p, method, args) -> {
                    // Every call to the proxy, whatever its method, is recorded and answered the
                    // same way.
                    asked.add((ResId) args[0]);
                    return PlayInfo.createBuilder().setDataSource(file.getAbsolutePath()).build();
                });
        // Only the content service is given; the test never uses the other services.
        ServiceManager.init(null, content, null, null, null, null, null);
        // Work runs at once on the test thread, and results are posted to the main looper.
        DomainContext.Companion.init(ServiceManager.getInstance(), () -> Runnable::run, AndroidSchedulers::mainThread);
        return asked;
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // This makes at most 400 rounds of 50 ms of looper time plus a 5 ms sleep, so the wait
        // covers about 20 seconds of looper time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        HomePlayer.getInstance().releaseReal();
        HomePlayer.getInstance().clearCache();
    }

    private static Banner banner(long recordId) {
        Banner banner = new Banner();
        banner.videoObject = new Banner.VideoObject();
        banner.videoObject.recordId = recordId;
        return banner;
    }

    @Test
    public void aBannerVideoIsFetchedOnceAndPlaysThroughTheSharedPlayer() throws Exception {
        // A 1000-long file, which later reports progress 1/1 in seconds, so it lasts one second.
        File video = WavFiles.write(app.getFilesDir(), "banner.wav", 1000);
        List<ResId> asked = contentServiceAnswering(video);
        HomePlayer home = HomePlayer.getInstance();

        home.getMediaPlayer(app, new Banner(), 1, callback);
        // A banner without a video object fails at once with "params is null" and asks the service
        // nothing.
        assertEquals(List.of("error params is null"), events);
        home.getMediaPlayer(app, banner(7), 1, callback);
        runUntil(() -> events.size() == 2);
        // The single request carries the banner's record id 7.
        assertEquals(List.of(new ResId(100000, 7, 0L)), asked);
        // The second holder gets the cached address at once and the same player.
        home.getMediaPlayer(app, banner(7), 2, callback);
        assertEquals(1, asked.size());
        // The address comes from the cache, so it is already there with no looper run.
        assertEquals("url " + video.getAbsolutePath(), events.get(2));
        assertSame(players.get(0), players.get(1));

        MediaPlayer player = players.get(0);
        List<String> played = new ArrayList<>();
        player.addPlayerStateListener(new MediaPlayer.PlayStatusListener() {
            @Override public void onPrepared() { played.add("prepared"); }
            @Override public void onVideoSizeResolved(int width, int height) { }
            @Override public void onStart() { played.add("start"); }
            @Override public void onResume() { played.add("resume"); }
            @Override public void onProgress(int position, int duration) { played.add("progress " + position + "/" + duration); }
            @Override public void onPause() { played.add("pause"); }
            @Override public void onStop() { played.add("stop"); }
            @Override public void onError(Throwable error) { played.add("error"); }
            @Override public void onComplete() { played.add("complete"); }
        });
        // A long sound here, so that it can't end before the holders let go.
        home.setSource(WavFiles.write(app.getFilesDir(), "long.wav", 60000).getAbsolutePath(), 2);
        player.start();
        runUntil(() -> played.contains("start"));
        // The player reports prepared before start.
        assertEquals("prepared", played.get(0));
        // The player stops only when its last holder lets go.
        home.release(2);
        // Releasing holder 2 resets the shared identity to -1, even though holder 1 still holds
        // the player.
        assertEquals(-1, HomePlayer.getIdentity());
        assertTrue(player.isPlaying());
        // Holder 1 is the last holder, so its release stops the player.
        home.release(1);
        runUntil(() -> played.contains("stop"));
        assertFalse(player.isPlaying());

        played.clear();
        // The same player object is used again after the stop, now with the one-second file.
        home.setSource(video.getAbsolutePath(), 1);
        player.start();
        runUntil(() -> played.contains("complete"));
        // The last progress before completion is the whole length, in seconds.
        assertEquals("progress 1/1", played.get(played.size() - 2));
    }
}
