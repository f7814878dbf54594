/*
 * Keeps the play history of one account/child pair in a local greenDAO table and keeps it in step
 * with the server. Each public method only posts a Message to InnerHandler, which runs on a
 * dedicated HandlerThread. As a result, database work, the blocking pull from the server and
 * listener notification all happen in queue order on that one thread. Adds write locally and then
 * upload asynchronously; removals post the server delete and then remove the local rows; a pull
 * replaces the whole table through a reset. Each change queues WHAT_NOTIFY, which reloads, sorts
 * and hands every row to the single PlayRecordListener. Messages sent after release or clearData
 * are not handled.
 */
package com.ximalaya.ting.kid.data.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.database.DatabaseHelper;
import com.ximalaya.ting.kid.data.database.greendao.PlayRecordMDao;
import com.ximalaya.ting.kid.data.database.model.PlayRecordM;
import com.ximalaya.ting.kid.data.web.internal.UrlResolver;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BriefRecordsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BulkPlayRecord;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PlayRecordWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PlayRecordsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.account.ResponseWrapper;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.PlayRecordListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class PlayRecordManager {

    private static final String TAG = "PlayRecordManager";

    /**
     * Message codes dispatched by InnerHandler.handleMessage; each public method posts one of
     * them.
     */
    private static final int WHAT_QUIT = 0;
    private static final int WHAT_ADD_RECORD = 1;
    private static final int WHAT_RESET = 2;
    private static final int WHAT_REMOVE_RECORDS = 3;
    private static final int WHAT_NOTIFY = 4;
    private static final int WHAT_CLEAR_DATA = 5;
    private static final int WHAT_PULL_RECORDS = 6;
    private static final int WHAT_GET_PLAY_RECORD = 7;
    private static final int WHAT_CLEAR_RECORDS = 8;

    private DatabaseHelper databaseHelper;
    private PlayRecordMDao playRecordMDao;
    private Handler handler;
    private HttpClient client;
    private UrlResolver urlResolver;
    private Account account;
    private Child child;
    private PlayRecordListener playRecordListener;


    // Orders records by end time, most recent first.
    private Comparator<PlayRecord> comparator = new Comparator<PlayRecord>() {
        @Override
        public int compare(PlayRecord o1, PlayRecord o2) {
            // Nulls sort before every non-null record, and two nulls compare equal.
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            } else {
                // Example: o1.endTime 100 and o2.endTime 200 returns 1, so o1 is placed after o2.
                if (o2.endTime > o1.endTime) {
                    return 1;
                } else if (o2.endTime < o1.endTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * Receives the add-upload result. Failures, including the ServerError raised for a non-zero
     * ret, are only logged; success and cancel do nothing.
     */
    private TingService.BaseCallback<Void> addRecordCallback = new TingService.BaseCallback<Void>() {
        @Override
        protected void doOnSuccess(Void obj) {

        }

        @Override
        protected void doOnError(Throwable t) {
            Logger.e(TAG, t);
        }

        @Override
        protected void doOnCancel() {

        }
    };

    /**
     * Same handling for the delete request: errors are logged and nothing else happens.
     */
    private TingService.BaseCallback<Void> deleteRecordCallback = new TingService.BaseCallback<Void>() {
        @Override
        protected void doOnSuccess(Void obj) {

        }

        @Override
        protected void doOnError(Throwable t) {
            Logger.e(TAG, t);
        }

        @Override
        protected void doOnCancel() {

        }
    };

    /**
     * Runs on the HandlerThread created in the constructor. Every DAO and DatabaseHelper call of
     * this class is made from here.
     */
    private class InnerHandler extends Handler {

        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // quit() discards the messages still queued behind this one. Work posted before
                // release still runs, but anything posted later is lost. The database is closed
                // only once this handler has stopped taking messages.
                case WHAT_QUIT:
                    handler.getLooper().quit();
                    databaseHelper.close();
                    break;

                // Same shutdown as WHAT_QUIT, but the helper's clearData is called instead of
                // close.
                case WHAT_CLEAR_DATA:
                    handler.getLooper().quit();
                    databaseHelper.clearData();
                    break;

                case WHAT_ADD_RECORD:
                    try {
                        List<PlayRecord> records = (List<PlayRecord>) msg.obj;
                        // Existing rows for every album in the batch are deleted before the new
                        // rows go in, so a record replaces its album's old row. Example: a stored
                        // row for album 7 at track 3, followed by adding album 7 at track 5,
                        // leaves one row, for track 5.
                        Set<Long> ids = getAlbumIds(records);
                        List<PlayRecordM> playRecordMS = playRecordMDao.queryBuilder()
                                .where(PlayRecordMDao.Properties.AlbumId.in(ids))
                                .build()
                                .list();
                        playRecordMDao.deleteInTx(playRecordMS);
                        List<PlayRecordM> mList = new ArrayList<>();
                        for (PlayRecord r : records) {
                            mList.add(PlayRecordM.from(r));
                        }
                        insertPlayRecords(mList);

                        // The upload is asynchronous, and its outcome never undoes the local
                        // write. NOTIFY is queued here and queued again by the upload callback on
                        // success.
                        sendToServer(records);
                        PlayRecordManager.this.sendMessage(WHAT_NOTIFY, null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        logError("addRecord", e);
                    }
                    break;

                case WHAT_REMOVE_RECORDS:
                    try {
                        List<PlayRecord> records = (List<PlayRecord>) msg.obj;
                        // The server delete is posted first and is skipped when account or child
                        // is null. The local rows are removed regardless of the server outcome.
                        deleteRecords(records);
                        List<Long> ids = new ArrayList<>();
                        for (PlayRecord r : records) {
                            ids.add(r.albumId);
                        }
                        List<PlayRecordM> playRecordMS = playRecordMDao.queryBuilder()
                                .where(PlayRecordMDao.Properties.AlbumId.in(ids))
                                .build()
                                .list();
                        playRecordMDao.deleteInTx(playRecordMS);
                        PlayRecordManager.this.sendMessage(WHAT_NOTIFY, null);
                    } catch (Throwable e) {
                        logError("removeRecords", e);
                    }
                    break;

                case WHAT_NOTIFY:
                    notifyOnPlayRecordChanged();
                    break;

                case WHAT_GET_PLAY_RECORD:
                    // msg.obj is the two-element array built by getPlayRecord: the album id first,
                    // then the callback. The callback runs on this handler thread, not on the
                    // caller's thread.
                    Object[] objects = (Object[]) msg.obj;
                    long albumId = (long) objects[0];
                    TingService.Callback<PlayRecord> callback = (TingService.Callback<PlayRecord>) objects[1];

                    try {
                        List<PlayRecordM> playRecordMList = playRecordMDao.queryBuilder()
                                .where(PlayRecordMDao.Properties.AlbumId.eq(albumId))
                                .build()
                                .list();
                        // No row for the album gives the callback null. A query failure is
                        // logged and reported to the callback as an error.
                        if(playRecordMList == null || playRecordMList.size() == 0){
                            callback.onSuccess(null);
                        }else{
                            // Only the first matching row is converted and returned.
                            callback.onSuccess(playRecordMList.get(0).convert());
                        }
                    } catch (Exception e) {
                        logError("getPlayRecord", e);
                        callback.onError(e);
                    }
                    break;

                case WHAT_RESET:
                    try {
                        List<PlayRecord> records = (List<PlayRecord>) msg.obj;
                        // The table is emptied and refilled from the given list. Because reset
                        // turns null into an empty list, a null reset leaves the table empty.
                        playRecordMDao.deleteAll();
                        List<PlayRecordM> mList = new ArrayList<>();
                        for (PlayRecord r : records) {
                            mList.add(PlayRecordM.from(r));
                        }
                        insertPlayRecords(mList);
                        PlayRecordManager.this.sendMessage(WHAT_NOTIFY, null);
                    } catch (Throwable e) {
                        logError("reset", e);
                    }

                    break;

                case WHAT_PULL_RECORDS:
                    try {
                        // The network call blocks this thread, so queued messages wait until it
                        // returns. The result is not written here: reset queues WHAT_RESET behind
                        // whatever is already pending. A failed pull leaves the local table as it
                        // was.
                        List<PlayRecord> playRecords = pullRecords();
                        reset(playRecords);
                    } catch (Exception e) {
                        logError("pullRecords", e);
                    }
                    break;

                case WHAT_CLEAR_RECORDS:
                    try {
                        // Clears the local table only; no server request is made.
                        playRecordMDao.deleteAll();
                        PlayRecordManager.this.sendMessage(WHAT_NOTIFY, null);
                    } catch (Throwable e) {
                        logError("clearRecords", e);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    public PlayRecordManager(HttpClient okHttpClient,
                             UrlResolver urlResolver,
                             Context context,
                             Account account,
                             Child child) {
        this.client = okHttpClient;
        this.urlResolver = urlResolver;
        this.account = account;
        this.child = child;
        databaseHelper = DatabaseHelper.obtain(
                context,
                account,
                child
        );
        playRecordMDao = databaseHelper.getDaoSession().getPlayRecordMDao();
        // The thread ends only when WHAT_QUIT or WHAT_CLEAR_DATA quits its looper.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new InnerHandler(handlerThread.getLooper());

        // The initial pull runs only when both account and child are present, since the request
        // needs both ids. Uploads and server deletes apply the same check.
        if (account != null && child != null) {
            sendMessage(WHAT_PULL_RECORDS, null);
        }
    }

    /**
     * Only database corruption is caught here; it is logged with the batch size and the batch is
     * not retried. Other exceptions reach the catch of the calling handler case.
     */
    private void insertPlayRecords(List<PlayRecordM> mList) {
        try{
            playRecordMDao.insertInTx(mList);
        }catch (SQLiteDatabaseCorruptException e){
            try {
                XmLogger.log(
                        XmLogger.Builder.buildLog("TingKid", "TingKid")
                                .put("logType", "sqlite")
                                .put("method", "insertPlayRecords")
                                .put("msg", "size:"+mList.size())
                                .build()
                );
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void logError(String method, Throwable t) {
        try {
            XmLogger.log(
                    XmLogger.Builder.buildLog("TingKid", "TingKid")
                            .put("logType", "sqlite")
                            .put("method", method)
                            .put("msg", t.toString())
                            .build()
            );
        } catch (Throwable throwable) {
            // Failures while logging are ignored.
        }
    }

    /**
     * Collects distinct album ids; a null list gives an empty set.
     */
    private Set<Long> getAlbumIds(List<PlayRecord> records) {
        Set<Long> ids = new HashSet<>();
        if (records != null) {
            for (PlayRecord r : records) {
                ids.add(r.albumId);
            }
        }
        return ids;
    }

    /**
     * Blocking GET that sends the account and child ids as uid and babyId. A missing data or
     * content in the parsed body throws NullPointerException, which the WHAT_PULL_RECORDS case
     * catches and logs.
     */
    private List<PlayRecord> pullRecords() throws Exception{
        Map<String, Object> params = new HashMap<>();
        params.put("uid", account.getId());
        params.put("babyId", child.getId());
        List<PlayRecord> records = new ArrayList<>();
        Response response = client.getSync(urlResolver.getRecords(), params);
         PlayRecordsWrapper playRecordsWrapper = OkHttpCallback.GSON.fromJson(
                 response.body().string(),
                 PlayRecordsWrapper.class
         );
        PlayRecordsWrapper.Data data = playRecordsWrapper.data;

        for (PlayRecordM pr : data.content) {
            records.add(pr.convert());
        }
        return records;
    }

    private void deleteRecords(List<PlayRecord> records) {
        if (account != null &&
                child != null &&
                records != null) {
            BriefRecordsWrapper wrapper = new BriefRecordsWrapper();
            wrapper.uid = account.getId();
            wrapper.babyId = child.getId();
            wrapper.offLineSign = 1;
            wrapper.albumIdList = new ArrayList<>();
            for (PlayRecord r : records) {
                wrapper.albumIdList.add(toBriefRecordWrapper(r));
            }
            // A non-zero ret becomes a ServerError passed to deleteRecordCallback, which logs it.
            // Success queues another WHAT_NOTIFY.
            client.post(urlResolver.deleteRecords(),
                    wrapper,
                    new OkHttpCallback<Void, ResponseWrapper>(deleteRecordCallback) {
                        @Override
                        protected void handleWrapper(ResponseWrapper bean, TingService.Callback<Void> callback) {
                            try {
                                if (bean.ret != 0) {
                                    throw new ServerError(bean.ret);
                                } else {
                                    callback.onSuccess(null);
                                    sendMessage(WHAT_NOTIFY, null);
                                }
                            } catch (Exception e) {
                                callback.onError(e);
                            }
                        }
                    });
        }
    }

    /**
     * A delete sends only album id, track id and type, and the album id goes out as itemId.
     */
    private BriefRecordsWrapper.BriefRecordWrapper toBriefRecordWrapper(PlayRecord r) {
        BriefRecordsWrapper.BriefRecordWrapper w = new BriefRecordsWrapper.BriefRecordWrapper();
        w.itemId = r.albumId;
        w.trackId = r.trackId;
        w.type = r.type;
        return w;
    }

    private List<PlayRecordWrapper> toPlayRecordWrapper(List<PlayRecord> records){
        List<PlayRecordWrapper> wrappers = new ArrayList<>();
        if(records != null){
            for(PlayRecord r : records){
                PlayRecordWrapper w = new PlayRecordWrapper();
                w.breakSecond = r.breakSecond;
                w.endedAt = r.endTime;
                w.itemId = r.albumId;
                w.length = r.duration;
                w.startedAt = r.startTime;
                w.trackId = r.trackId;
                w.trackIndex = r.trackIndex;
                w.trackTitle = r.trackName;
                w.type = r.type;
                // isZh true is sent as language 0, false as 1.
                w.language = r.isZh ? 0L : 1L;
                w.recordId = r.recordId;
                wrappers.add(w);
            }
        }
        return wrappers;
    }

    private void sendToServer(List<PlayRecord> records) {

        // A null or empty batch, or a missing account or child, skips the upload entirely.
        if (account != null &&
                child != null &&
                records != null &&
                records.size() != 0) {
            BulkPlayRecord r = new BulkPlayRecord();
            r.uid = account.getId();
            r.babyId = child.getId();
            r.recordList = toPlayRecordWrapper(records);
            client.post(urlResolver.addRecord(), r,
                    new OkHttpCallback<Void, ResponseWrapper>(addRecordCallback) {
                        @Override
                        protected void handleWrapper(ResponseWrapper bean, TingService.Callback<Void> callback) {
                            try {
                                if (bean.ret != 0) {
                                    throw new ServerError(bean.ret);
                                } else {
                                    callback.onSuccess(null);
                                    sendMessage(WHAT_NOTIFY, null);
                                }
                            } catch (Exception e) {
                                callback.onError(e);
                            }
                        }
                    });
        }
    }

    private void notifyOnPlayRecordChanged() {
        // The listener is read once into a local, so release nulling the field cannot turn into a
        // null call partway through this method.
        PlayRecordListener l = playRecordListener;
        if (l == null) {
            return;
        }
        List<PlayRecord> records = new ArrayList<>();
        try {
            // Rows are loaded fresh from the table, so the listener sees the stored state rather
            // than the batch that triggered the notify. It is called on the handler thread. If the
            // load fails, the error is logged and the listener is not called.
            for (PlayRecordM m : playRecordMDao.loadAll()) {
                records.add(m.convert());
            }
            Collections.sort(records, comparator);
            l.onPlayRecordChanged(records);
        } catch (Throwable e) {
            try {
                XmLogger.log(
                        XmLogger.Builder.buildLog("TingKid", "TingKid")
                                .put("logType", "sqlite")
                                .put("method", "loadAllPlayRecords")
                                .put("msg", e.toString())
                                .build()
                );
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    public void setPlayRecordListener(PlayRecordListener playRecordListener) {
        this.playRecordListener = playRecordListener;
        // Queues a notify so a newly set listener receives the current records without waiting for
        // a change.
        sendMessage(WHAT_NOTIFY, null);
    }

    public void addPlayRecord(PlayRecord record) {
        // record must be non-null: toString runs on the caller's thread before anything is queued.
        Logger.d(TAG, record.toString());
        List<PlayRecord> records = new ArrayList<>();
        records.add(record);
        sendMessage(WHAT_ADD_RECORD, records);
    }

    public void clearPlayRecords(){
        sendMessage(WHAT_CLEAR_RECORDS, null);
    }

    public void addPlayRecords(List<PlayRecord> records) {
        if (records == null) {
            return;
        }
        sendMessage(WHAT_ADD_RECORD, records);
    }

    public void pullPlayRecord() {
        if (account != null && child != null) {
            // Dropping any pull still queued means a burst of calls leaves only one pending pull;
            // a pull already running is not affected.
            handler.removeMessages(WHAT_PULL_RECORDS);
            sendMessage(WHAT_PULL_RECORDS, null);
        }
    }

    public void getPlayRecord(long albumId, TingService.Callback<PlayRecord> callback){
        sendMessage(WHAT_GET_PLAY_RECORD, new Object[]{albumId,callback});
    }

    public void reset(List<PlayRecord> records) {
        if (records == null) {
            records = new ArrayList<>();
        }
        // Also used by the WHAT_PULL_RECORDS case, which is why the rewrite is queued rather than
        // done inline.
        sendMessage(WHAT_RESET, records);
    }

    public void removePlayRecord(List<PlayRecord> playRecords) {
        sendMessage(WHAT_REMOVE_RECORDS, playRecords);
    }

    private void sendMessage(int what, Object obj) {
        // Message.obtain reuses pooled messages. Once the looper has quit, sendMessage returns
        // false and the message is never handled.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public void release() {
        // The listener is cleared at once, so NOTIFY messages still queued find no listener.
        // WHAT_QUIT runs after everything queued before it.
        playRecordListener = null;
        sendMessage(WHAT_QUIT, null);
    }

    public void clearData() {
        // Unlike release, this keeps the listener set and wipes the stored data rather than only
        // closing the database.
        sendMessage(WHAT_CLEAR_DATA, null);
    }
}
