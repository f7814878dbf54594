// Stand-in for the screen projection SDK's (com.hpplay) description of what to cast and where.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private boolean autoBitrate;
    private LelinkServiceInfo lelinkServiceInfo;
    private int bitRateLevel;
    private int resolutionLevel;
    private int mirrorAudioType;
    private int fullScreen;
    private String localPath;
    private String url;
    private int type;
    private int startPosition;

    public boolean isAutoBitrate() { return autoBitrate; }
    public void setAutoBitrate(boolean autoBitrate) { this.autoBitrate = autoBitrate; }
    public LelinkServiceInfo getLelinkServiceInfo() { return lelinkServiceInfo; }
    public void setLelinkServiceInfo(LelinkServiceInfo info) { this.lelinkServiceInfo = info; }
    public int getBitRateLevel() { return bitRateLevel; }
    public void setBitRateLevel(int bitRateLevel) { this.bitRateLevel = bitRateLevel; }
    public int getResolutionLevel() { return resolutionLevel; }
    public void setResolutionLevel(int resolutionLevel) { this.resolutionLevel = resolutionLevel; }
    public int getMirrorAudioType() { return mirrorAudioType; }
    public void setMirrorAudioType(int mirrorAudioType) { this.mirrorAudioType = mirrorAudioType; }
    public int getFullScreen() { return fullScreen; }
    public void setFullScreen(int fullScreen) { this.fullScreen = fullScreen; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStartPosition() { return startPosition; }
    public void setStartPosition(int startPosition) { this.startPosition = startPosition; }
}
