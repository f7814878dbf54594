/*
 * Checks that InputStreamDataSource tracks its position through reads and relative seeks, and
 * refuses a whence it does not handle.
 */
package com.ximalaya.audalgs.hisound;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class InputStreamDataSourceTest {

    @Test
    public void readAndSeekTrackThePosition() throws Exception {
        InputStreamDataSource source = new InputStreamDataSource(new ByteArrayInputStream(new byte[100]));
        assertEquals(100, source.read(new byte[100]));
        assertEquals(-1, source.read(new byte[10]));
        // After a full read of 100 bytes, a relative seek of -40 gives 60, and then +10 gives 70.
        assertEquals(60, source.seek(1, -40));
        assertEquals(70, source.seek(1, 10));
        assertEquals(0, source.seek(0, 55));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unknownWhenceIsRefused() throws Exception {
        // Whence 2 throws UnsupportedOperationException.
        new InputStreamDataSource(new ByteArrayInputStream(new byte[4])).seek(2, 0);
    }
}
