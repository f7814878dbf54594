/*
 * Builds album 301 as an inline MediaList of ten tracks and checks that a RandomCamera set to
 * trace another one carries on with that camera's shuffle. The followed camera moves two steps
 * before the tracing camera is made. After trace, both cameras give the same Media objects on the
 * next and backward steps, each taking the step on its own. The followed camera's next still
 * matches the tracer's, so tracing does not move it.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import static org.junit.Assert.assertSame;

import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RandomCameraTest {

    /** An album's ten tracks in list order. */
    private static MediaList<Media> album() {
        List<Media> tracks = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Track ids 40001 to 40010 go with episodes 1 to 10.
            tracks.add(new ConcreteTrack().setSource(0).setAlbumId(301).setEpisodeNo(i + 1).setTrackId(40001 + i));
        }
        return new MediaList<Media>() {
            @Override public void init() { }
            @Override public long size() { return tracks.size(); }
            @Override public Media get(long index) { return tracks.get((int) index); }
            // indexOf goes by List.indexOf, so it finds a track through ConcreteTrack's equals.
            @Override public long indexOf(Media media) { return tracks.indexOf(media); }
        };
    }

    @Test
    public void aTracingCameraGoesOnWithTheSameShuffleWithoutMovingTheOther() throws Throwable {
        MediaList<Media> album = album();
        RandomCamera followed = new RandomCamera(album);
        followed.focusNext();
        followed.focusNext();
        RandomCamera tracing = new RandomCamera(album);
        tracing.trace(followed);
        // Each camera takes the shuffle's next track on its own: the same one.
        Media tracedNext = tracing.focusNext();
        // assertSame compares object identity; both cameras read the one list, so the same step
        // yields the same object.
        assertSame(tracedNext, followed.focusNext());
        assertSame(followed.focusBackward(), tracing.focusBackward());
    }
}
