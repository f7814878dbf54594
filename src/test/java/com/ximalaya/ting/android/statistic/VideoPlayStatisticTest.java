/*
 * Feeds the singleton video play error and lag statistics and reads what they log. Before each
 * test XmLogger is set up again with a debug listener that adds every record line to a list. In
 * both tests each report yields two lines, the apm record followed by an XDCS record.
 */
package com.ximalaya.ting.android.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ximalaya.qiqi.android.tool.AppContextHolder;
import com.ximalaya.ting.android.statistic.playlagstatistic.XmVideoPlayErrorStatistic;
import com.ximalaya.ting.android.statistic.playperformancestatistic.XmVideoPlayLagStatistic;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import m.common.lib.app.net.error.NetErrorInfo;

/** The video play statistics hand their records on to the log channel and as XDCS records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayStatisticTest {
    private final List<String> lines = new ArrayList<>();

    @Before
    public void listen() {
        // Both are reset before every test, so lines holds only what the current test logs.
        AppContextHolder.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        XmLogger.init(null, new XmLogConfig.Builder().setLogDebugListener(lines::add).build());
    }

    @Test
    public void aRecentNetworkErrorIsReportedInPlaceOfTheSystemError() {
        XmVideoPlayErrorStatistic errors = XmVideoPlayErrorStatistic.getInstance();
        // A network error remembered for this URL replaces the system error, so the record carries
        // netErrorCode 404 and systemError 0.
        errors.recentErrors.put("http://v/1.mp4", new NetErrorInfo(404, "not found"));
        errors.recordError(false, "http://v/1.mp4", 7);
        // With the first argument true and a path that is not in recentErrors, the record keeps
        // systemError 7 and has playType 1.
        errors.recordError(true, "/sd/2.mp4", 7);
        // Two reports, each giving an apm line and an XDCS line.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("apm|videoplayerror|") && lines.get(0).contains("\"netErrorCode\":404")
                && lines.get(0).contains("\"systemError\":0"));
        assertTrue(lines.get(1).startsWith("XDCS|XmVideoPlayErrorStatistic|"));
        assertTrue(lines.get(2).contains("\"playType\":1") && lines.get(2).contains("\"systemError\":7"));
    }

    @Test
    public void aStallOfAPlayIsReportedAtItsEndButNotOneDuringASeek() throws Exception {
        XmVideoPlayLagStatistic lag = XmVideoPlayLagStatistic.getInstance();
        lag.startPlay(false, "http://v/3.mp4");
        // The stall that starts and ends inside startSeek/endSeek is left out of the count.
        lag.startSeek("http://v/3.mp4");
        lag.startLag("http://v/3.mp4");
        lag.endLag("http://v/3.mp4");
        lag.endSeek("http://v/3.mp4");
        lag.startLag("http://v/3.mp4");
        // The second stall, outside the seek, lasts at least 250 ms of real time.
        Thread.sleep(250);
        lag.endLag("http://v/3.mp4");
        lag.endPlay("http://v/3.mp4");
        // Only endPlay produces a report: one apm line and its XDCS line. startLag and endLag log
        // nothing of their own, and lagCount 1 shows that just the stall after the seek was
        // counted.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("apm|videoplaylag|") && lines.get(0).contains("\"lagCount\":1"));
    }
}
