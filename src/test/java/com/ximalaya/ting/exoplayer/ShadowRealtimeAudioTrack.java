package com.ximalaya.ting.exoplayer;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * A test shadow for the sound device (like account2.ShadowMMKV): Robolectric's audio track takes
 * every written frame as played at once, so a track ends as soon as it is decoded; this one plays
 * the written frames at the track's sample rate by the test clock, as a device does.
 */
@Implements(AudioTrack.class)
public class ShadowRealtimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long playedFrames;
    private long playingSince = -1;

    private long played() {
        long frames = playedFrames;
        if (playingSince >= 0) {
            frames += (SystemClock.uptimeMillis() - playingSince) * track.getSampleRate() / 1000;
        }
        return Math.min(frames, super.getPlaybackHeadPosition());
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) played();
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        playedFrames = played();
        playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        playedFrames = played();
        playingSince = -1;
        Shadow.directlyOn(track, AudioTrack.class, "pause");
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedFrames = 0;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }
}
