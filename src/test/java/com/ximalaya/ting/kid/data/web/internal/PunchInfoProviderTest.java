/*
 * Registers PunchInfoProvider at its authority under Robolectric and uses it through the
 * application's ContentResolver. Entries built from ContentValues with the provider's column names
 * are inserted, then read by user and entry URI or through the condition_reached_items path, and
 * outdated ones are cleared through the clear_outdated_punch_info path. The last test moves the
 * default time zone east of UTC to check that an entry stored just after local midnight counts as
 * today, and restores the zone in finally so other tests see the original.
 */
package com.ximalaya.ting.kid.data.web.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/** PunchInfoProvider stores punch entries and answers its queries through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PunchInfoProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PunchInfoProvider.class, "com.ximalaya.ting.kid.punch");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Fixes userProcessStatus 1, hasJoin 1 and activityStatus 0; ts_ is the stored time each test
     * picks.
     */
    private static ContentValues entry(long user, long entry, String cover, int punched, int reached, long ts) {
        ContentValues v = new ContentValues();
        v.put("user_id", user);
        v.put("entry_id", entry);
        v.put("cover_path", cover);
        v.put("hasPunched", punched);
        v.put("hasConditionReached", reached);
        v.put("userProcessStatus", 1);
        v.put("hasJoin", 1);
        v.put("activityStatus", 0);
        v.put("ts_", ts);
        return v;
    }

    @Test
    public void insertedEntryIsQueriedByUserAndEntry() {
        Uri uri = PunchInfoProvider.Companion.buildPunchInfoUri(5, 77);
        Uri inserted = resolver.insert(uri, entry(5, 77, "cover.png", 0, 1, System.currentTimeMillis()));
        // A stored entry gives back the URI it was inserted at.
        assertEquals(uri, inserted);
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("cover.png", c.getString(c.getColumnIndex("cover_path")));
        }
        // Without a cover path nothing is stored.
        assertNull(resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(5, 78), entry(5, 78, "", 0, 1, 1)));
        // A query for the refused entry still returns a cursor, only an empty one.
        try (Cursor c = resolver.query(PunchInfoProvider.Companion.buildPunchInfoUri(5, 78), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void conditionReachedItemsAndOutdatedEntries() {
        // Entry 1 sits 10 ms back, entries 2 and 3 at now and entry 4 at time 0, the only one
        // before today.
        long now = System.currentTimeMillis();
        resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(6, 1), entry(6, 1, "a", 0, 1, now - 10));
        resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(6, 2), entry(6, 2, "b", 0, 1, now));
        resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(6, 3), entry(6, 3, "c", 1, 1, now));
        resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(6, 4), entry(6, 4, "d", 0, 1, 0));
        Uri reached = Uri.parse("content://com.ximalaya.ting.kid.punch/condition_reached_items?user_id=6");
        try (Cursor c = resolver.query(reached, null, null, null, null)) {
            // All four have the condition reached; entry 3, already punched, is the one not
            // counted, and the first row is entry 2, the latest ts_ of the three.
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getLong(c.getColumnIndex("entry_id")));
        }
        // Entries stored before today are cleared.
        resolver.delete(Uri.parse("content://com.ximalaya.ting.kid.punch/clear_outdated_punch_info"), null, null);
        try (Cursor c = resolver.query(reached, null, null, null, null)) {
            // Only entry 4 at time 0 fell before today, so entries 1 and 2 remain.
            assertEquals(2, c.getCount());
        }
        // An unknown path answers nothing.
        assertNull(resolver.query(Uri.parse("content://com.ximalaya.ting.kid.punch/other"), null, null, null, null));
    }

    @Test
    public void todaysEntriesStayWhenOutdatedOnesAreClearedEastOfUtc() {
        // The original default is kept for the finally block.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Calendar uses the new default zone, so 00:01 in Shanghai (UTC+8) is 16:01 UTC the
            // day before; a UTC day boundary would treat the entry as outdated.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 1);
            resolver.insert(PunchInfoProvider.Companion.buildPunchInfoUri(7, 1), entry(7, 1, "a", 0, 1, today.getTimeInMillis()));
            resolver.delete(Uri.parse("content://com.ximalaya.ting.kid.punch/clear_outdated_punch_info"), null, null);
            try (Cursor c = resolver.query(PunchInfoProvider.Companion.buildPunchInfoUri(7, 1), null, null, null, null)) {
                // The entry stored at 00:01 local time stays after clearing.
                assertEquals(1, c.getCount());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
