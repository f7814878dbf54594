package com.ximalaya.ting.android.mm.leak;

import java.util.List;

/** The leak report of one analysis: the process it ran in, the leaks kept and when the analysis ran. */
public class LeakPathInfo {
    public String processName;
    public List<LeakPath> pathList;
    public long analysisStartTime;
    public long analysisEndTime;
}
