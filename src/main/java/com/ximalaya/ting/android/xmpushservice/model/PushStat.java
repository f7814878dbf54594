/*
 * Reports push receive and click statistics through the push manager's stat callback on one
 * background thread, keeping state in the "xm_push" shared preferences. Each instance wraps one
 * message in a StatModel. save() adds that model to the static records list and persists the whole
 * list, and a successful receive report removes it again. For each report kind, a list of
 * already-reported msgIds, capped at the newest 20, stops a message from being reported twice.
 * init reloads pending records and schedules up to five of them for retry after random delays.
 */
package com.ximalaya.ting.android.xmpushservice.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.xmutil.log.LogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import push.sdk.core.internal.manager.PushStatCallback;
import push.sdk.core.internal.manager.XmPushManager;

import org.json.JSONArray;

public class PushStat {

    private static final int MAX_POST_COUNT = 5;
    /**
     * All stat runnables run on one HandlerThread named push-stat, so reports and preference reads
     * and writes from them never overlap. The thread is started when the class loads and is never
     * quit.
     */
    private final static Handler mStatHandler;

    static {
        HandlerThread handlerThread = new HandlerThread("push-stat");
        handlerThread.start();
        mStatHandler = new Handler(handlerThread.getLooper());
    }

    public static void postDelay(Runnable runnable, long delay) {
        mStatHandler.postDelayed(runnable, delay);
    }

    public String msgId;
    public String provider;
    public long createTime = -1;
    public long sendTime;
    public boolean isFromBack;
    public  @Nullable String recSrc;
    public @Nullable String recTrack;
    public String url;
    public final Context mContext;

    /**
     * Holds pending receive records. Copy-on-write lets the main thread and the stat thread add
     * and remove entries while the list is being read.
     */
    public static List<StatModel> records = new CopyOnWriteArrayList<>();
    private static final int MAX_STAT_MSG_ID_SIZE = 20;

    public StatModel statModel;

    public PushStat(Context context, String msgId, String provider, String recSrc, String recTrack, String url, long sendTime) {
        this.mContext = context;
        this.msgId = msgId;
        this.provider = provider;
        this.recSrc = recSrc;
        this.recTrack = recTrack;
        this.url = url;
        this.sendTime = sendTime;
        // createTime is the construction time, separate from the sendTime passed in.
        createTime = System.currentTimeMillis();
        statModel = new StatModel();
        statModel.mMsgId = msgId;
        statModel.provider = provider;
        statModel.recSrc = recSrc;
        statModel.recTrack = recTrack;
        statModel.url = url;
        statModel.sendTime = sendTime;
    }

    /**
     * @param statMsgIdKey 上报的类型 每种类型一个key
     * @return 所有已经上报的msgId
     */
    @Nullable
    public List<String> getStatMsgId(String statMsgIdKey) {
        if (mContext == null) {
            return null;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("xm_push", Context.MODE_PRIVATE);
        List<String> saveMsg = new ArrayList<>();
        // When the key is missing, the default "{}" is not a JSON array, so the constructor throws
        // and an empty list is returned. Malformed stored data ends the same way. Null is returned
        // only when there is no context.
        String previousStoreIdsJson = preferences.getString(statMsgIdKey, "{}");
        try {
            JSONArray previousStoreIdsArray = new JSONArray(previousStoreIdsJson);
            for (int i = 0; i < previousStoreIdsArray.length(); i++) {
                saveMsg.add(previousStoreIdsArray.optString(i));
            }
        } catch (Exception e) {
        }
        return saveMsg;
    }

    public void statReceive(boolean isLoop) {
        mStatHandler.post(new PushReceiveStat(isLoop));
    }

    /**
     * Same as statReceive(false): after reporting, a retry pass over cached records is also
     * started.
     */
    public void statReceive() {
        mStatHandler.post(new PushReceiveStat(false));
    }

    public void statClick() {
        mStatHandler.post(new PushClickStat());
    }

    /**
     * Runs after a successful receive report. It drops this message's model and rewrites the
     * stored list. An empty list is left as it is and not rewritten.
     */
    public void makeStatSuccess() {
        if (records == null) {
            LogHelper.getLog("xmpushservice")
                    .error("PushStat", "error happend");
            return;
        }
        if (records.size() <= 0) {
            return;
        }
        records.remove(statModel);
        saveAll(mContext);
    }

    public void save() {
        // There is no duplicate check, so saving twice stores the model twice. The model stays
        // pending in storage until makeStatSuccess or a retry removes it.
        records.add(statModel);
        saveAll(mContext);
    }

    public static void saveAll(Context context) {
        // Serializes the whole static list and writes it asynchronously with apply(). The context
        // must not be null.
        String recordsStr = XmPushManager.getGson().toJson(records);
        context.getSharedPreferences("xm_push", Context.MODE_PRIVATE)
                .edit()
                .putString("push_receive_stat_record", recordsStr)
                .apply();
    }

    public static void init(Context context) {
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("xm_push", Context.MODE_PRIVATE);
        String statRecordsStr = preferences.getString("push_receive_stat_record", "");
        if (!TextUtils.isEmpty(statRecordsStr)) {
            try {
                Type type = new TypeToken<List<StatModel>>() {
                }.getType();
                List<StatModel> models = XmPushManager.getGson().fromJson(statRecordsStr, type);
                // A parse failure, including a null result that makes addAll throw, is caught and
                // leaves records unchanged. Records are appended, not replaced.
                records.addAll(models);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The retry runs even when nothing was loaded, covering records already in memory.
        statLocalRecords(context);
    }

    // 上报本地缓存的数据
    public static void statLocalRecords(Context context) {
        if (records != null && records.size() > 0) {
            // With 8 pending records, min(8, 5) = 5, so indices 0 to 4 are scheduled in this pass
            // and the rest wait for a later call.
            int maxPostCount = Math.min(records.size(), MAX_POST_COUNT);
            for (int i = 0; i < maxPostCount; i++) {
                // The list can shrink during the loop as other tasks remove entries, so the index
                // is checked again before get.
                if (i >= records.size()) {
                    break;
                }
                StatModel record = records.get(i);
                if (record != null) {
                    PushStat pushStat = new PushStat(context,
                            record.mMsgId,
                            record.provider,
                            record.recSrc,
                            record.recTrack,
                            record.url, record.sendTime);
                    // nextInt(600) gives 0 to 599, so the delay is 1,000 to 600,000 ms. For
                    // example, 29 gives (29 + 1) × 1000 = 30,000 ms.
                    int delay = (new Random().nextInt(600) + 1) * 1000;
                    postStatRecord(context, record, pushStat, delay);
                }
            }
        }
    }

    private static void postStatRecord(Context context, StatModel model, PushStat stat, long delay) {
        postDelay(new Runnable() {
            @Override
            public void run() {
                // Batch mode stops the retry from starting another pass. The record is removed and
                // storage rewritten right after posting, whether or not the report later succeeds.
                stat.statReceive(true);
                records.remove(model);
                saveAll(context);
            }
        }, delay);
    }

    /**
     * @param statMsgIdS 保存已经上报过或者创建的数据
     * @param SpKey      上报的类型 每种类型一个key
     */
    public void saveStatMsgId(List<String> statMsgIdS, String SpKey) {
        if (mContext == null) {
            return;
        }
        if (statMsgIdS == null || statMsgIdS.isEmpty()) {
            return;
        }

        // 大于20，移除前面的
        if (statMsgIdS.size() > MAX_STAT_MSG_ID_SIZE) {
            // For example, 23 ids give subList(3, 23), which keeps the last 20. Those are the
            // newest, since ids are appended.
            statMsgIdS = statMsgIdS.subList(statMsgIdS.size() - MAX_STAT_MSG_ID_SIZE, statMsgIdS.size());
        }

        SharedPreferences preferences = mContext.getSharedPreferences("xm_push", Context.MODE_PRIVATE);
        String storeIdsJson = XmPushManager.getGson().toJson(statMsgIdS);
        preferences.edit().putString(SpKey, storeIdsJson).apply();
    }

    public class PushReceiveStat implements Runnable {

        /**
         * True for retries, which skip starting another retry pass.
         */
        private final boolean mIsBatch;

        public PushReceiveStat(boolean isbatch) {
            mIsBatch = isbatch;
        }

        @Override
        public void run() {
            List<String> statIds = getStatMsgId("push_receive_stat_msg_id");
            // 判断id 是不是已经上报过
            if (statIds != null && statIds.contains(msgId)) {
                return;
            }
            // With no callback, nothing is reported, and the early return also skips the retry
            // pass below.
            PushStatCallback pushStatCallback = XmPushManager.getInstance().getStatCallback();
            if (pushStatCallback == null) {
                return;
            }

            // The callback runs on the push-stat thread, so a slow callback delays every later
            // stat task.
            boolean succ = pushStatCallback.reportReceive(PushStat.this);
            if (succ) {
                LogHelper.getLog("xmpushservice")
                        .debug("PushStat", "PushReceiveStat success msgId:" + msgId);
                if (statIds == null) {
                    statIds = new ArrayList<>();
                }
                statIds.add(msgId);
                saveStatMsgId(statIds, "push_receive_stat_msg_id");
                makeStatSuccess();
            }
            // The retry pass runs whether or not this report succeeded.
            if (!mIsBatch) {
                statLocalRecords(mContext);
            }
        }
    }

    public class PushClickStat implements Runnable {

        /**
         * Instances are created only through statClick.
         */
        private PushClickStat() {
        }

        @Override
        public void run() {
            List<String> statIds = getStatMsgId("push_click_stat_msg_id");
            // 判断id 是不是已经上报过
            if (statIds != null && statIds.contains(msgId)) {
                return;
            }
            PushStatCallback pushStatCallback = XmPushManager.getInstance().getStatCallback();
            if (pushStatCallback == null) {
                return;
            }

            // A successful click only records the id. It does not touch the records list, which
            // tracks receive reports only.
            boolean succ = pushStatCallback.reportClick(PushStat.this);
            if (succ) {
                LogHelper.getLog("xmpushservice")
                        .debug("PushStat", "PushClickStat success msgId:" + msgId);
                if (statIds == null) {
                    statIds = new ArrayList<>();
                }
                statIds.add(msgId);
                saveStatMsgId(statIds, "push_click_stat_msg_id");
            }
        }
    }

}
