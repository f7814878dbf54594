/*
 * Checks that WavRecorder writes a WAV file a standard reader accepts. A ShadowAudioRecord source
 * feeds a fixed byte pattern to the recorder's reads, and the test waits until every byte has been
 * handed out. It then stops the recorder and reads the file back with javax.sound, comparing the
 * format, the frame count, the bytes and the file size. A second test calls updateWavHeader on a
 * path with no file and expects no file to appear.
 */
package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WavRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRecordingIsAValidWavOfEveryRecordedSample() throws Exception {
        // 0.75 s of 16 kHz mono 16-bit PCM from the microphone, then silence (empty reads).
        byte[] samples = new byte[24000];
        // The pattern (i * 7 + 3), cut to a byte, varies from index to index: index 0 gives 3, and
        // index 40 gives 283, which wraps to 27. A dropped or reordered chunk therefore changes
        // the bytes compared at the end.
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7 + 3);
        }
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Hands out at most size bytes, starting where the last read stopped. Once all
                // 24000 bytes are given, n is 0, so later reads copy nothing and return 0.
                int n = Math.min(size, samples.length - given.get());
                System.arraycopy(samples, given.get(), data, offset, n);
                // The count is also read by the wait loop below on the test thread, so it is an
                // AtomicInteger rather than a plain int.
                given.addAndGet(n);
                return n;
            }
        });
        File out = new File(tmp.getRoot(), "rec.wav");
        WavRecorder recorder = new WavRecorder(RuntimeEnvironment.getApplication(), out.getPath());
        recorder.initAudioRecord();
        recorder.start();
        // Polls for up to 5 s until every byte has been handed out. On timeout the loop still
        // ends, and the assertions below report the shortfall.
        long deadline = System.currentTimeMillis() + 5000;
        while (given.get() < samples.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        recorder.stop();
        // The source is static, so it is cleared to keep this pattern out of later
        // ShadowAudioRecord users.
        ShadowAudioRecord.clearSource();

        // Any WAV reader reads the file back: the header's format and sizes agree with the data.
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(out)) {
            AudioFormat format = wav.getFormat();
            assertEquals(16000f, format.getSampleRate(), 0f);
            assertEquals(1, format.getChannels());
            assertEquals(16, format.getSampleSizeInBits());
            // 16-bit mono uses 2 bytes per frame, so 24000 bytes make 12000 frames.
            assertEquals(samples.length / 2, wav.getFrameLength());
            assertArrayEquals(samples, wav.readAllBytes());
        }
        // A plain PCM WAV header is 44 bytes, so the file must be exactly 24044 bytes, with no
        // extra chunks or padding.
        assertEquals(44 + samples.length, out.length());
    }

    @Test
    public void updateWavHeaderLeavesMissingFileAlone() {
        File out = new File(tmp.getRoot(), "none.wav");
        new WavRecorder(RuntimeEnvironment.getApplication(), out.getPath()).updateWavHeader();
        assertFalse(out.exists());
    }
}
