/*
 * Plays an 8000-sample WAV through a SimpleExoPlayer on the main looper, with an audio sink whose
 * processors are SoundEffectProcessor followed by PlayDataOutputProcessor, and checks what the
 * output listener receives. The looper is advanced in 50 ms steps until playback ends, because
 * under Robolectric the main looper does not advance on its own. The second test drives
 * CustomLoadControl directly to pin down its loading and start-playback thresholds, given in
 * microseconds.
 */
package app.player2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.ximalaya.ting.android.player.XMediaPlayer;
import com.ximalaya.ting.exoplayer.LooseExtractorsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioChainTest {

    /** 8 kHz mono 16-bit PCM whose sample i holds the value i. */
    static File writeWav(File dir, int samples) throws Exception {
        // A 44-byte header plus 2 bytes per sample; for 8000 samples that is 16044 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard WAV header: the RIFF size is 36 plus the data size, then a 16-byte fmt chunk
        // giving format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 16000 (8000 × 2), block align
        // 2 and 16 bits, followed by the data size.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Little-endian, so sample 1 is stored as the bytes 1, 0; values would wrap past
            // 32767, but 8000 samples stay below that.
            b.putShort((short) i);
        }
        dir.mkdirs();
        File file = new File(dir, "ramp.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void localWavPlaysThroughLoadControlSoundEffectAndOutputProcessors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 8000 samples at 8 kHz make exactly one second, which matches the 1000 ms duration
        // asserted later.
        File wav = writeWav(context.getFilesDir(), 8000);
        PlayDataOutputProcessor processor = new PlayDataOutputProcessor();
        // no effect config: the sound effect stage passes the audio on unchanged
        SoundEffectProcessor soundEffect = new SoundEffectProcessor(null, null);
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        int[] frames = {0};
        // onPlayDataOutput collects every byte, while the frame callback keeps only the last count
        // reported.
        processor.setOnPlayDataOutputListener(new XMediaPlayer.OnPlayDataOutputListenerNew() {
            @Override
            public void onPlayDataOutput(byte[] data) {
                heard.write(data, 0, data.length);
            }

            @Override
            public void onPlayDataOutputAndFrameCount(byte[] data, int frameCount) {
                frames[0] = frameCount;
            }
        });
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(context) {
            @Override
            protected AudioSink buildAudioSink(Context c, boolean floatOut, boolean params, boolean offload) {
                // Processors run in array order, so the effect stage handles the audio before the
                // output processor copies it.
                return new DefaultAudioSink(AudioCapabilities.getCapabilities(c), new AudioProcessor[] {soundEffect, processor});
            }
        };
        CustomLoadControl loadControl = new CustomLoadControl.Builder().build();
        // Running on the main looper lets the test drive the player by idling Robolectric's
        // looper.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderers).setLoadControl(loadControl)
                .setLooper(Looper.getMainLooper()).build();
        player.setMediaSource(new ProgressiveMediaSource.Factory(new FileDataSource.Factory(), new LooseExtractorsFactory())
                .createMediaSource(Uri.fromFile(wav)));
        player.prepare();
        player.play();
        // At most 400 × 50 ms, or 20 s of simulated time; the short real sleep gives the playback
        // thread time to work.
        for (int i = 0; i < 400 && player.getPlaybackState() != Player.STATE_ENDED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        assertEquals(1000, player.getDuration());
        // every mono frame is heard once, doubled to two channels: samples 0 0 1 1 2 2 ...
        assertEquals(8000, frames[0]);
        byte[] data = heard.toByteArray();
        // 8000 frames × 2 channels × 2 bytes make 32000 bytes.
        assertEquals(32000, data.length);
        // The first 8 bytes are frames 0 and 1, each sample little-endian and repeated on both
        // channels.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1, 0, 1, 0}, java.util.Arrays.copyOf(data, 8));
        assertFalse(soundEffect.isEffectWorking());
        player.release();
    }

    @Test
    public void loadControlKeepsLoadingBelowTheMinimumAndStartsAtThePlaybackBuffer() {
        // The asserts below read these as a 10 s minimum, a 20 s maximum, 2.5 s to start playback
        // and 5 s to restart after a rebuffer.
        CustomLoadControl control = new CustomLoadControl.Builder().setBufferDurationsMs(10000, 20000, 2500, 5000).build();
        // Durations are in microseconds: 9_000_000 is 9 s, below the 10 s minimum.
        assertTrue(control.shouldContinueLoading(0, 9_000_000L, 1f));
        // between min and max the last decision holds; at max loading stops
        assertTrue(control.shouldContinueLoading(0, 15_000_000L, 1f));
        assertFalse(control.shouldContinueLoading(0, 20_000_000L, 1f));
        // The same 15 s as before, but after reaching the maximum the held decision is now false.
        assertFalse(control.shouldContinueLoading(0, 15_000_000L, 1f));
        assertFalse(control.shouldStartPlayback(2_000_000L, 1f, false, 0));
        assertTrue(control.shouldStartPlayback(2_500_000L, 1f, false, 0));
        // While rebuffering, the 5 s threshold applies, so 4 s is not enough.
        assertFalse(control.shouldStartPlayback(4_000_000L, 1f, true, 0));
        // at 2x speed the buffered media plays out in half the time
        assertFalse(control.shouldStartPlayback(4_000_000L, 2f, false, 0));
    }
}
