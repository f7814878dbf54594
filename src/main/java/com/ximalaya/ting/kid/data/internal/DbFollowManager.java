/*
 * Keeps a per-account, per-child local store of follow-track records and runs every database
 * access on one background worker. Adds, deletes and upload-state changes are fire-and-forget
 * tasks on a single-thread executor, so they execute in the order they were submitted.
 * queryFollows loads all rows on that worker, converts them to FollowTrack and passes the list to
 * a main-looper Handler. That Handler hands the list to every registered DbFollowListener, so
 * listeners receive results on the main thread. release should be the last call: it drops pending
 * results, forgets listeners and shuts the executor down, after which the executor rejects new
 * submissions.
 */
package com.ximalaya.ting.kid.data.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ximalaya.ting.kid.data.database.DatabaseHelper;
import com.ximalaya.ting.kid.data.database.greendao.FollowTrackMDao;
import com.ximalaya.ting.kid.data.database.model.FollowTrackM;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.service.listener.DbFollowListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DbFollowManager {
    private static final int QUERY_FOLLOWS = 0;

    private FollowTrackMDao followTrackMDao;
    private Handler handler;
    private ExecutorService cachedThreadPool;
    private List<DbFollowListener> followListeners;

    public DbFollowManager(Context context, Account account, Child child) {
        DatabaseHelper databaseHelper = DatabaseHelper.obtain(context, account, child);
        followTrackMDao = databaseHelper.getDaoSession().getFollowTrackMDao();

        // With a single worker, a query submitted after an add sees that add's row, because tasks
        // run strictly one after another.
        cachedThreadPool = Executors.newSingleThreadExecutor();

        followListeners = new ArrayList<>();

        // Bound to the main looper so listener callbacks run on the UI thread even though the
        // query itself ran on the executor thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QUERY_FOLLOWS:
                        List<FollowTrack> followTracks = (List<FollowTrack>) msg.obj;
                        for (DbFollowListener listener : followListeners) {
                            listener.queryFollows(followTracks);
                        }
                        break;
                }
            }
        };
    }

    public void registerFollowListener(DbFollowListener followListener) {
        // A listener already in the list by equals is not added again, so it is notified at most
        // once per query.
        if (!followListeners.contains(followListener)) {
            followListeners.add(followListener);
        }
    }

    public void unregisterFollowListener(DbFollowListener followListener) {
        followListeners.remove(followListener);
    }

    public void queryFollows() {
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<FollowTrackM> followTrackMS = followTrackMDao.loadAll();
                List<FollowTrack> followTracks = new ArrayList<>();
                for (FollowTrackM m : followTrackMS) {
                    followTracks.add(m.convert());
                }

                // The converted list travels to the main thread as msg.obj and is cast back to
                // List<FollowTrack> in handleMessage.
                Message message = Message.obtain();
                message.obj = followTracks;
                message.what = QUERY_FOLLOWS;
                handler.sendMessage(message);
            }
        });
    }

    public void addFollow(FollowTrack followTrack) {
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                followTrackMDao.insert(FollowTrackM.from(followTrack));
            }
        });
    }

    public void delFollow(FollowTrack followTrack) {
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                long recordId = followTrack.getSetRecordId();
                long itemId = followTrack.getCreateTime();
                // A row is matched on both its record id and its creation time. unique() yields
                // null when nothing matches, and the delete is then skipped.
                FollowTrackM followTrackM = followTrackMDao.queryBuilder()
                        .where(
                                FollowTrackMDao.Properties.RecordId.eq(recordId),
                                FollowTrackMDao.Properties.CreateTime.eq(itemId)
                        )
                        .unique();
                if (followTrackM != null) {
                    followTrackMDao.delete(followTrackM);
                }
            }
        });
    }

    public void changeUploadState(FollowTrack followTrack) {
        cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                long recordId = followTrack.getSetRecordId();
                long itemId = followTrack.getCreateTime();
                FollowTrackM followTrackM = followTrackMDao.queryBuilder()
                        .where(
                                FollowTrackMDao.Properties.RecordId.eq(recordId),
                                FollowTrackMDao.Properties.CreateTime.eq(itemId)
                        )
                        .unique();
                if (followTrackM != null) {
                    // Only the upload id is copied from the given track; every other stored field
                    // keeps its database value.
                    followTrackM.setUploadId(followTrack.getUploadId());
                    followTrackMDao.update(followTrackM);
                }
            }
        });
    }

    public void release() {
        // Pending query results are dropped first so no listener is called after release. shutdown
        // lets already-submitted tasks finish, but later submit calls throw
        // RejectedExecutionException.
        handler.removeCallbacksAndMessages(null);
        followListeners.clear();
        cachedThreadPool.shutdown();
    }
}
