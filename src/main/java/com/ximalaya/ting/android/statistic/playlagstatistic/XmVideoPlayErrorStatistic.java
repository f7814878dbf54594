/*
 * Reports video playback errors as a JSON PlayErrorModel to XmLogger, logcat and CdnUtil.
 * recordError prefers a network error cached for the URL in recentErrors, reporting its code and
 * message with system error 0. Without a cached error it reports the given system error alone. One
 * shared instance comes from the holder class.
 */
package com.ximalaya.ting.android.statistic.playlagstatistic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.player.cdn.CdnUtil;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import m.common.lib.app.net.error.NetErrorInfo;

public class XmVideoPlayErrorStatistic {
    private XmVideoPlayErrorStatistic() {
    }

    public final Gson gson = new Gson();

    public static class ErrorStatisticHolder {
        public final static XmVideoPlayErrorStatistic INSTANCE = new XmVideoPlayErrorStatistic();
    }

    public static XmVideoPlayErrorStatistic getInstance() {
        return ErrorStatisticHolder.INSTANCE;
    }

    /**
     * Returns true once the size reaches 3 after an insert, so at most two URLs are kept: putting
     * C while A and B are held evicts A.
     */
    public Map<String, NetErrorInfo> recentErrors = new LinkedHashMap<String, NetErrorInfo>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, NetErrorInfo> eldest) {
            return size() >= 3;
        }
    };

    public void recordError(boolean isLocal, String playUrl, int systemError) {
        if (TextUtils.isEmpty(playUrl)) return;

        NetErrorInfo err = recentErrors.get(playUrl);
        if (err != null) {
            reportError(isLocal, playUrl, err.getErrorCode(), err.getErrorMessage(), 0);
        } else {
            reportError(isLocal, playUrl, 0, null, systemError);
        }
    }

    public final void reportError(boolean isLocal, String playUrl, int netError, String stack, int systemError) {
        try {
            // Null becomes an empty string so the exception field is always written.
            stack = stack == null ? "" : stack;
            PlayErrorModel model = new PlayErrorModel();
            model.playType = isLocal ? 1 : 0;
            model.playUrl = playUrl;
            model.netErrorCode = netError;
            model.netRequestException = stack;
            model.systemError = systemError;
            String json = gson.toJson(model);
            XmLogger.log("apm", "videoplayerror", json);
            Logger.i("XmVideoPlayErrorStatistic", "postErrorRecord " + json);
            CdnUtil.statToXDCSError("XmVideoPlayErrorStatistic", json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
