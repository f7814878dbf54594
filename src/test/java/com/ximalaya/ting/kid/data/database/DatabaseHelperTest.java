/*
 * Opens per account and child databases through DatabaseHelper.obtain and uses their greenDAO DAOs
 * to write, query, convert and delete rows. The upgrade tests call DatabaseOpenHelper.onUpgrade
 * from the previous schema version on a database file directly: one on current tables, one on a
 * DOWNLOAD_ALBUM_M table recreated in an older shape, and one where the disk fills mid-upgrade and
 * the stored version must stay behind. Each test picks its own account and child ids, so their
 * files, named database_<account>_<child>, never overlap.
 */
package com.ximalaya.ting.kid.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.ximalaya.ting.kid.data.database.greendao.DaoMaster;
import com.ximalaya.ting.kid.data.database.greendao.DaoSession;
import com.ximalaya.ting.kid.data.database.greendao.FollowTrackMDao;
import com.ximalaya.ting.kid.data.database.greendao.PlayRecordMDao;
import com.ximalaya.ting.kid.data.database.model.DownloadAlbumM;
import com.ximalaya.ting.kid.data.database.model.FollowTrackM;
import com.ximalaya.ting.kid.data.database.model.PlayRecordM;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.model.upload.ScoreInfo;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The greenDAO tables of one account and child: rows are written, queried, deleted and kept on upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The track name follows the track id and the break second is fixed at 42, so a converted row
     * can be checked field by field.
     */
    private static PlayRecord record(long albumId, long trackId, long endTime) {
        return new PlayRecord.Builder().setAlbumId(albumId).setTrackId(trackId).setTrackName("t" + trackId)
                .setBreakSecond(42).setEndTime(endTime).build();
    }

    /**
     * The account id and child id together pick the database file the helper opens.
     */
    private static DatabaseHelper open(Context context, long accountId, long childId) {
        Account account = new Account();
        account.setId(accountId);
        return DatabaseHelper.obtain(context, account, new Child().setId(childId));
    }

    @Test
    public void playRecordsAreWrittenQueriedByAlbumAndDeleted() {
        DatabaseHelper helper = open(context, 7, 3);
        PlayRecordMDao dao = helper.getDaoSession().getPlayRecordMDao();
        // All three rows go in one transaction.
        dao.insertInTx(PlayRecordM.from(record(1, 10, 100)), PlayRecordM.from(record(2, 20, 200)),
                PlayRecordM.from(record(3, 30, 300)));

        // Albums 1 and 3 match and come back in ascending album order, so index 1 is album 3 with
        // track 30 and name t30.
        List<PlayRecordM> found = dao.queryBuilder().where(PlayRecordMDao.Properties.AlbumId.in(Arrays.asList(1L, 3L)))
                .orderAsc(PlayRecordMDao.Properties.AlbumId).list();
        assertEquals(2, found.size());
        PlayRecord back = found.get(1).convert();
        assertEquals(3, back.albumId);
        assertEquals(30, back.trackId);
        assertEquals("t30", back.trackName);
        assertEquals(42, back.breakSecond);

        // Deleting the two found rows leaves only album 2.
        dao.deleteInTx(found);
        assertEquals(1, dao.loadAll().size());
        assertEquals(2, dao.loadAll().get(0).getAlbumId());

        // Another child of the same account has its own file.
        assertEquals(0, open(context, 7, 4).getDaoSession().getPlayRecordMDao().count());
        helper.clearData();
        helper.close();
    }

    @Test
    public void followTrackKeepsScoreAsJsonAndIsFoundByRecordAndCreateTime() {
        DaoSession session = open(context, 8, 1).getDaoSession();
        FollowTrack track = new FollowTrack();
        track.setRecordId(5);
        track.setCreateTime(1234);
        ScoreInfo score = new ScoreInfo();
        score.setOverall(88);
        track.setScoreInfo(score);
        // Only the overall score is set, so the round trip shows ScoreInfo surviving from() and
        // convert() and an unset wrong word coming back null.
        session.getFollowTrackMDao().insert(FollowTrackM.from(track));

        // greenDAO's unique() gives the single matching row, or null when none matches, as the
        // last assertion relies on.
        FollowTrackM row = session.getFollowTrackMDao().queryBuilder()
                .where(FollowTrackMDao.Properties.RecordId.eq(5), FollowTrackMDao.Properties.CreateTime.eq(1234))
                .unique();
        FollowTrack back = row.convert();
        assertEquals(88, back.getScoreInfo().getOverall());
        assertNull(back.getWrongWord());
        assertNull(session.getFollowTrackMDao().queryBuilder()
                .where(FollowTrackMDao.Properties.CreateTime.eq(999)).unique());
    }

    @Test
    public void upgradeKeepsTheRows() {
        DatabaseHelper helper = open(context, 9, 9);
        helper.getDaoSession().getPlayRecordMDao().insert(PlayRecordM.from(record(4, 40, 400)));
        // The helper is closed first so the file is free for a separate open helper.
        helper.close();

        // The same file as open(9, 9), named after the account and child.
        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context, "database_9_9");
        Database db = openHelper.getWritableDb();
        // Runs the upgrade from one version back on tables that already exist; the stored row must
        // survive and the follow-track table must be there and empty.
        openHelper.onUpgrade(db, DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);
        List<PlayRecordM> rows = new DaoMaster(db).newSession().getPlayRecordMDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(40, rows.get(0).getTrackId());
        assertTrue(new DaoMaster(db).newSession().getFollowTrackMDao().loadAll().isEmpty());
        openHelper.close();
    }

    @Test
    public void upgradeKeepsTheRowsOfATableThatGainsALabelType() {
        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context, "database_9_10");
        Database db = openHelper.getWritableDb();
        // The table is replaced by an older shape without the label-type column, with columns _id,
        // UID, TYPE, NAME, COVER_IMAGE_URL and BRIEF_INTRO.
        db.execSQL("DROP TABLE \"DOWNLOAD_ALBUM_M\"");
        db.execSQL("CREATE TABLE \"DOWNLOAD_ALBUM_M\" (\"_id\" INTEGER PRIMARY KEY ,\"UID\" INTEGER NOT NULL ,"
                + "\"TYPE\" INTEGER NOT NULL ,\"NAME\" TEXT ,\"COVER_IMAGE_URL\" TEXT ,\"BRIEF_INTRO\" TEXT)");
        db.execSQL("INSERT INTO \"DOWNLOAD_ALBUM_M\" VALUES (5, 9, 1, 'a', NULL, NULL)");
        // The upgrade has to bring the table to the current shape while keeping row 5 and its name
        // a.
        openHelper.onUpgrade(db, DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);
        List<DownloadAlbumM> rows = new DaoMaster(db).newSession().getDownloadAlbumMDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("a", rows.get(0).getName());
        openHelper.close();
    }

    @Test
    public void anUpgradeThatFillsTheDiskRunsAgainOnTheNextOpen() {
        DatabaseHelper helper = open(context, 9, 11);
        helper.getDaoSession().getPlayRecordMDao().insert(PlayRecordM.from(record(5, 50, 500)));
        helper.close();
        File file = context.getDatabasePath("database_9_11");
        SQLiteDatabase stored = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Setting the stored version one back makes the next open see an upgrade pending.
        stored.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        stored.close();

        // The disk has no room left beyond what the file holds now.
        DatabaseOpenHelper full = new DatabaseOpenHelper(context, "database_9_11") {
            // Capping the size at the file's current length makes any write the upgrade tries
            // raise SQLiteFullException.
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setMaximumSize(file.length());
            }
        };
        try {
            // Opening for writing runs the pending upgrade, which must fail here.
            full.getWritableDb();
            fail("the upgrade was taken as done");
        } catch (SQLiteFullException expected) {
        }
        full.close();
        stored = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The version is still one behind, so the failed upgrade was not recorded as done.
        assertEquals(DaoMaster.SCHEMA_VERSION - 1, stored.getVersion());
        stored.close();

        // With room again, the next open migrates and keeps the row.
        helper = open(context, 9, 11);
        // Opened again without the cap, the upgrade runs and row 5 with track 50 is still there.
        assertEquals(50, helper.getDaoSession().getPlayRecordMDao().loadAll().get(0).getTrackId());
        helper.close();
    }
}
