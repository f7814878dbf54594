/*
 * Checks that a SimpleAudioPlayer that has played a track to its end can play it again with
 * replay. Robolectric's ShadowMediaPlayer is told that the URL's media lasts 1000 ms and has a
 * preparation delay of 0. Idling the main looper for two seconds therefore covers loading and the
 * whole track.
 */
package com.ximalaya.ting.kid.xmplayeradapter.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimpleAudioPlayerTest {

    @Test
    public void replayAfterTheTrackHasEndedPlaysItAgain() {
        String url = "http://127.0.0.1/tone.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SimpleAudioPlayer player = new SimpleAudioPlayer(RuntimeEnvironment.getApplication());
        player.load(url);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(CustomMediaPlayer.Status.COMPLETED, player.getStatus());
        // At completion, the reported position equals the duration; replay has to start over from
        // this end state.
        assertEquals(player.getDuration(), player.getCurPosition());
        player.replay();
        assertTrue(player.isPlaying());
    }
}
