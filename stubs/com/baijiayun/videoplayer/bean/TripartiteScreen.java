// Stand-in for the live SDK's (com.baijiayun) playback courseware outline: the outline rows (page,
// title, start time in seconds) and where the courseware page images are.
package com.baijiayun.videoplayer.bean;

import java.util.ArrayList;
import java.util.List;

public class TripartiteScreen {
    public Txt txt = new Txt();
    public Ppt ppt = new Ppt();

    public static class Txt {
        public List<Content> content = new ArrayList<>();
    }

    public static class Content {
        public int page;
        public String outline;
        public int time;
        public boolean isChecked;
    }

    public static class Ppt {
        public String fid;
        public String sn;
        public Url url = new Url();
    }

    public static class Url {
        public String baseUrl;
    }
}
