/*
 * Runs RecordService on its own HandlerThread looper and puts, reads, replaces and removes one
 * picture book record keyed by a ResId.
 */
package com.ximalaya.ting.kid.data.internal.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.record.PictureBookRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picture book progress goes through RecordService into its greenDAO table and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordServiceTest {

    @Test
    public void pictureBookRecordIsPutReadReplacedAndRemoved() {
        HandlerThread thread = new HandlerThread("records");
        thread.start();
        // The service gets the thread's looper; the thread is quit only after the service is
        // released.
        RecordService service = new RecordService(RuntimeEnvironment.getApplication(), thread.getLooper(), null, null);
        ResId book = new ResId(1, 501, 50);

        // Page 3 is read back, and the group id 50, the ResId's third argument, survives the round
        // trip.
        service.put(new PictureBookRecord(book, 3));
        PictureBookRecord got = (PictureBookRecord) service.get(book);
        assertEquals(3, got.getPageIndex());
        assertEquals(50, got.getResId().getGroupId());

        // A record built without a page, put under the same ResId, replaces the first and reads
        // back complete.
        service.put(new PictureBookRecord(book));
        assertTrue(((PictureBookRecord) service.get(book)).isComplete());

        service.remove(book);
        // After removal the lookup gives null.
        assertNull(service.get(book));
        service.release();
        thread.quitSafely();
    }
}
