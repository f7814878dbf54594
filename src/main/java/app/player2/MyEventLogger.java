package app.player2;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.xmutil.Logger;

import o6.n;
import o6.o_2;

/**
 * Sends load started, completed and canceled events to the file log. H0 messages go only to
 * Logger.d.
 */
public class MyEventLogger extends k7.k {
    public MyEventLogger(@Nullable com.google.android.exoplayer2.trackselection.c_2 trackSelector) {
        super(trackSelector);
    }

    @Override
    public void D(o5.b_2.a_2 eventTime, n loadEventInfo,
                              o_2 mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadStarted: " + this.formatLoadInfo(loadEventInfo));
    }

    @Override
    public void H0(String msg) {
        Logger.d("EventLogger", msg);
    }

    @Override
    public void K0(String msg) {
        Logger.logToFile("MyEventLogger loge: " + msg);
    }

    /**
     * A null info is logged as "info=null" instead of throwing.
     */
    public String formatLoadInfo(n loadEventInfo) {
        if (loadEventInfo == null) {
            return "info=null";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("[uri=").append(loadEventInfo.c).append(",bytesLoaded=").append(loadEventInfo.g).append(",loadDurationMs=").append(loadEventInfo.f).append("]");
            return sb.toString();
        }
    }

    @Override
    public void e0(o5.b_2.a_2 eventTime, n loadEventInfo, o_2 mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadCompleted: " + this.formatLoadInfo(loadEventInfo));
    }

    @Override
    public void x(o5.b_2.a_2 eventTime, n loadEventInfo, o_2 mediaLoadData) {
        Logger.logToFile("MyEventLogger onLoadCanceled: " + this.formatLoadInfo(loadEventInfo));
    }

}
