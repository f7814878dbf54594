/*
 * Subclasses ExoPlayer's EventLogger so that load events and errors go to the app Logger. Each of
 * the three load callbacks writes one line built by formatLoadInfo, and loge adds a fixed prefix
 * before writing to the file log.
 */
package app.player2;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.xmutil.Logger;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;

/**
 * Sends load started, completed and canceled events to the file log. logd messages go only to
 * Logger.d.
 */
public class MyEventLogger extends EventLogger {
    /**
     * The selector may be null and is passed to EventLogger as is.
     */
    public MyEventLogger(@Nullable MappingTrackSelector trackSelector) {
        super(trackSelector);
    }

    @Override
    public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                              MediaLoadData mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadStarted: " + this.formatLoadInfo(loadEventInfo));
    }

    @Override
    protected void logd(String msg) {
        Logger.d("EventLogger", msg);
    }

    @Override
    protected void loge(String msg) {
        Logger.logToFile("MyEventLogger loge: " + msg);
    }

    /**
     * A null info gives "info=null". Otherwise the result looks like
     * [uri=<uri>,bytesLoaded=4096,loadDurationMs=120], with no spaces.
     */
    public String formatLoadInfo(LoadEventInfo loadEventInfo) {
        if (loadEventInfo == null) {
            return "info=null";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("[uri=").append(loadEventInfo.uri).append(",bytesLoaded=").append(loadEventInfo.bytesLoaded).append(",loadDurationMs=").append(loadEventInfo.loadDurationMs).append("]");
            return sb.toString();
        }
    }

    @Override
    public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadCompleted: " + this.formatLoadInfo(loadEventInfo));
    }

    @Override
    public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadCanceled: " + this.formatLoadInfo(loadEventInfo));
    }

}
