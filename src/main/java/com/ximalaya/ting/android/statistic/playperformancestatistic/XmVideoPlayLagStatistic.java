/*
 * Times video playback stalls per URL and reports them. startPlay opens a PlayLagSaveModel, first
 * reporting any stored snapshot; startLag and endLag time each stall; startSeek and endSeek flag
 * seeks so stalls begun during one are skipped. endPlay fills in play time, reports and drops the
 * session. Once a stall starts, saveTask refreshes the snapshot every 60 s, and one shared
 * instance holds all state.
 */
package com.ximalaya.ting.android.statistic.playperformancestatistic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.player.cdn.CdnUtil;
import com.ximalaya.ting.android.statistic.playlagstatistic.PlayLagModel;
import com.ximalaya.ting.android.statistic.playlagstatistic.PlayLagSaveModel;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import m.common.lib.app.storage.kv.KeyValueStore;

public class XmVideoPlayLagStatistic {
    public final Gson gson = new Gson();

    /**
     * The handler uses the main looper, so saveTask runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This flag stops startLag from posting saveTask twice; only endPlay resets it.
     */
    public boolean saveScheduled = false;

    public static class LagStatisticHolder {
        public static XmVideoPlayLagStatistic INSTANCE = new XmVideoPlayLagStatistic();
    }

    public static XmVideoPlayLagStatistic getInstance() {
        return LagStatisticHolder.INSTANCE;
    }

    /**
     * Uses the same eviction rule as the error map: at most two sessions are tracked, and a third
     * startPlay drops the oldest without reporting it.
     */
    public Map<String, PlayLagSaveModel> saveModels = new LinkedHashMap<String, PlayLagSaveModel>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, PlayLagSaveModel> eldest) {
            return size() >= 3;
        }
    };

    public void endPlay(String playUrl) {
        Logger.i("XmVideoPlayLagStatistic", "endpaly:" + playUrl);
        if (TextUtils.isEmpty(playUrl)) return;

        if (saveModels.get(playUrl) != null) {
            PlayLagSaveModel model = saveModels.get(playUrl);
            // Play time is wall-clock ms since startPlay: a session started at 10,000 and ended at
            // 70,000 gives 60,000.
            model.playTime = System.currentTimeMillis() - model.startTime;
            // The stored snapshot is cleared whichever session it holds, so the next startPlay
            // cannot report this session a second time.
            KeyValueStore.getInstance().putString("XmVideoPlayLagStatistic", "");
            reportSavedLag(model);
            saveModels.remove(playUrl);
            // Cancels the pending save and lets the next startLag schedule a fresh one, even if
            // other sessions remain tracked.
            handler.removeCallbacks(saveTask);
            saveScheduled = false;
        }

    }

    public void endLag(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return;
        if (saveModels.get(playUrl) != null) {
            PlayLagSaveModel model = saveModels.get(playUrl);
            // lagStartTime 0 means no stall is open, as after a stall that began during a seek, so
            // this end is ignored.
            if (model.lagStartTime == 0) {
                Logger.i("XmVideoPlayLagStatistic", "此处为seek结束，不算做卡顿");
                return;
            }
            long currentTime = System.currentTimeMillis();
            long threshold = currentTime - model.lagStartTime;
            // Stalls under 200 ms are dropped: a stall opened at 1,000 and closed at 1,150 is
            // ignored, while one closed at 1,300 records 300.
            if (model.lagStartTime > 0 && threshold >= 200) {
                model.jankTime.add(threshold);
                Logger.i("XmVideoPlayLagStatistic", "lagEnd:" + playUrl);
            }
            model.lagStartTime = 0L;
        }
    }

    public void startLag(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return;

        Logger.i("XmVideoPlayLagStatistic", "lagStart:" + playUrl);

        if (saveModels.get(playUrl) != null) {
            PlayLagSaveModel model = saveModels.get(playUrl);
            if (model.isSeeking) {
                Logger.i("XmVideoPlayLagStatistic", "lagStart isSeeking");
                // Clearing the start time makes the matching endLag ignore this stall.
                model.lagStartTime = 0L;
                return;
            }
            model.lagStartTime = System.currentTimeMillis();

            // The first stall schedules the periodic save 60,000 ms later.
            if (!saveScheduled) {
                saveScheduled = true;
                handler.postDelayed(saveTask, 60000L);
            }
        }
    }

    public void reportSavedLag(PlayLagSaveModel model) {
        // Sessions with no recorded stall are not reported at all.
        if (model.jankTime.size() == 0) return;
        try {
            PlayLagModel playLagModel = new PlayLagModel();
            playLagModel.playType = model.playType;
            playLagModel.playUrl = model.playUrl;
            playLagModel.androidPlayerType = 2;
            playLagModel.playTime = model.playTime;
            playLagModel.lagCount = model.jankTime.size();
            // Unboxes the list into the long array that PlayLagModel carries.
            long[] jankTime = new long[model.jankTime.size()];
            for (int i = 0; i < model.jankTime.size(); i++) {
                jankTime[i] = model.jankTime.get(i);
            }
            playLagModel.jankTime = jankTime;
            String json = gson.toJson(playLagModel);
            XmLogger.log("apm", "videoplaylag", json);
            Logger.i("XmVideoPlayLagStatistic", "postLagRecord:" + json);
            CdnUtil.statToXDCSError("XmVideoPlayLagStatistic", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs an already-built model to XmLogger and logcat only, not to CdnUtil.
     */
    public void reportLagExo(PlayLagModel model) {
        if (model == null) return;

        try {
            String json = gson.toJson(model);
            XmLogger.log("apm", "videoplaylag", json);
            Logger.i("XmVideoPlayLagStatistic", "postLagRecord_exo:" + json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Periodically persists the oldest tracked session so it can be reported after a crash
    public Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            if (saveModels.size() > 0) {
                // LinkedHashMap iterates in insertion order, so the first value is the earliest
                // session still held.
                PlayLagSaveModel model = saveModels.values().iterator().next();
                model.playTime = System.currentTimeMillis() - model.startTime;
                String json = gson.toJson(model);
                Logger.i("XmVideoPlayLagStatistic", "save to mmkv:" + json);
                KeyValueStore.getInstance().putString("XmVideoPlayLagStatistic", json);

                // The task reposts itself every 60 s as long as any session is tracked.
                handler.postDelayed(saveTask, 60000L);
            }
        }
    };

    /**
     * Seek flags change only for a URL already tracked by startPlay.
     */
    public void endSeek(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return;
        if (saveModels.get(playUrl) != null) {
            PlayLagSaveModel model = saveModels.get(playUrl);
            model.isSeeking = false;
        }
    }

    public void startSeek(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return;
        if (saveModels.get(playUrl) != null) {
            PlayLagSaveModel model = saveModels.get(playUrl);
            model.isSeeking = true;
        }
    }

    public void startPlay(boolean isLocal, String playUrl) {
        if (TextUtils.isEmpty(playUrl)) return;

        // A snapshot still stored means no endPlay has run since saveTask wrote it, so it is
        // reported before the new session opens.
        String saved = KeyValueStore.getInstance().getString("XmVideoPlayLagStatistic");

        if (!TextUtils.isEmpty(saved)) {
            try {
                PlayLagSaveModel model = gson.fromJson(KeyValueStore.getInstance().getString("XmVideoPlayLagStatistic"), PlayLagSaveModel.class);
                // Cleared only after a successful parse. If a snapshot fails to parse, it stays
                // and is retried on each startPlay.
                // A session still tracked is reported by its own endPlay.
                if (saveModels.get(model.playUrl) == null) {
                    KeyValueStore.getInstance().putString("XmVideoPlayLagStatistic", "");
                    reportSavedLag(model);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A URL already tracked keeps its session, so its startTime and stalls are not reset.
        if (saveModels.get(playUrl) == null) {
            PlayLagSaveModel model = new PlayLagSaveModel();
            model.playType = isLocal ? 1 : 0;
            model.playUrl = playUrl;
            model.startTime = System.currentTimeMillis();
            saveModels.put(playUrl, model);
        }
    }
}
