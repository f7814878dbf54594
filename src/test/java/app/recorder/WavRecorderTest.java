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

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WavRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateWavHeaderWritesValidPcmHeaderOverRecordedData() throws Exception {
        File out = tmp.newFile("rec.wav");
        // 44 bytes where the header goes, then 32000 bytes of 16 kHz mono PCM (one second).
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(new byte[44 + 32000]);
        }
        WavRecorder recorder = new WavRecorder(RuntimeEnvironment.getApplication(), out.getPath());
        recorder.updateWavHeader();

        byte[] header = new byte[44];
        try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
            f.readFully(header);
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals("RIFF".getBytes(), java.util.Arrays.copyOfRange(header, 0, 4));
        assertEquals(out.length() + 36, b.getInt(4));
        assertArrayEquals("WAVEfmt ".getBytes(), java.util.Arrays.copyOfRange(header, 8, 16));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));      // PCM
        assertEquals(1, b.getShort(22));      // mono
        assertEquals(16000, b.getInt(24));
        assertEquals(32000, b.getInt(28));    // byte rate
        assertEquals(2, b.getShort(32));      // block align
        assertEquals(16, b.getShort(34));     // bits per sample
        assertArrayEquals("data".getBytes(), java.util.Arrays.copyOfRange(header, 36, 40));
        assertEquals(out.length(), b.getInt(40));
    }

    @Test
    public void updateWavHeaderLeavesMissingFileAlone() {
        File out = new File(tmp.getRoot(), "none.wav");
        new WavRecorder(RuntimeEnvironment.getApplication(), out.getPath()).updateWavHeader();
        assertFalse(out.exists());
    }
}
