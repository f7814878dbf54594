// Stand-in for the live SDK's (com.baijiayun) playback screen settings.
package com.baijiayun.videoplayer.ui.bean;

public class VideoPlayerConfig {
    public boolean isLandscape;
    public String userName;
    public String userId;
    public String avatar;
}
