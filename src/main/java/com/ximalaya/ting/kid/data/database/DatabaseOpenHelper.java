/*
 * Replaces the upgrade step of the per-user database so that stored rows are migrated, not dropped
 * as DevOpenHelper does. DatabaseHelper opens this helper writable, so onUpgrade runs during that
 * open whenever the file's version is below SCHEMA_VERSION. A full disk during migration produces
 * a toast and then the same exception.
 */
package com.ximalaya.ting.kid.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ximalaya.ting.kid.data.R;
import com.ximalaya.ting.kid.data.database.greendao.DaoMaster;
import com.ximalaya.ting.kid.data.database.greendao.DownloadAlbumMDao;
import com.ximalaya.ting.kid.data.database.greendao.DownloadBgmMDao;
import com.ximalaya.ting.kid.data.database.greendao.DownloadTrackMDao;
import com.ximalaya.ting.kid.data.database.greendao.FollowTrackMDao;
import com.ximalaya.ting.kid.data.database.greendao.PictureBookRecordEntityDao;
import com.ximalaya.ting.kid.data.database.greendao.PlayRecordMDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Holds the application context because the toast is shown later from a posted callback, and
     * an Activity context could be gone by then.
     */
    private Context mContext;

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Six DAO classes are listed here. The CocosH5DownloadResourceBean table is not among
        // them, and DatabaseHelper's createAllTables call with ifNotExists creates that table when
        // it is absent.
        try {
            MigrationHelper.getInstance().migrate(db,
                    DownloadAlbumMDao.class,
                    DownloadTrackMDao.class,
                    PlayRecordMDao.class,
                    FollowTrackMDao.class,
                    PictureBookRecordEntityDao.class,
                    DownloadBgmMDao.class);
        } catch (SQLiteFullException e) {
            // A full disk is rethrown, so the upgrade rolls back, the stored version stays and the
            // migration runs again on the next open. The user sees a toast, shown on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                    mContext,
                    R.string.tips_no_space_available,
                    Toast.LENGTH_LONG
            ).show());
            throw e;
        }
    }

}
