package com.ximalaya.ting.android.opensdk.model.history;

import java.util.ArrayList;
import java.util.List;

/**
 * One play session's statistics, filled in step by step by the play statistics uploader.
 */
public class XmPlayRecord {
    private boolean screenPlay;
    private boolean playBackProgress;
    private int blockCount;
    private long startTime;
    private int duration;
    private long endTime;
    private int startedPosition;
    private int breakSecond;
    private int playType;
    private int playSource;
    private String playUrl;
    private long loadingMillisecond;
    private long blockDuration;
    private long screenOffMillisecond;
    private long programId;
    private long programScheduleId;
    private long clientTraffic;
    private String recSrc;
    private String recTrack;
    private int connectType;
    private int connectDevice;
    private String connectDeviceName;
    private String xmUploadPlayResource;
    private String tid;
    private int showDurationSec;
    private int listenedDuration;
    private int showType;
    private long pauseAllTime;
    private int nextType;
    private boolean closeScreen;
    private int toneQuality;
    private final List<Integer> switchInSecs = new ArrayList<>();
    private final List<Integer> switchOutSecs = new ArrayList<>();

    public void setScreenPlay(boolean screenPlay) {
        this.screenPlay = screenPlay;
    }

    public void setPlayBackProgress(boolean playBackProgress) {
        this.playBackProgress = playBackProgress;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartedPosition(int startedPosition) {
        this.startedPosition = startedPosition;
    }

    public void setBreakSecond(int breakSecond) {
        this.breakSecond = breakSecond;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setLoadingMillisecond(long loadingMillisecond) {
        this.loadingMillisecond = loadingMillisecond;
    }

    public long getBlockDuration() {
        return blockDuration;
    }

    public void setBlockDuration(long blockDuration) {
        this.blockDuration = blockDuration;
    }

    public long getScreenOffMillisecond() {
        return screenOffMillisecond;
    }

    public void setScreenOffMillisecond(long screenOffMillisecond) {
        this.screenOffMillisecond = screenOffMillisecond;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setProgramScheduleId(long programScheduleId) {
        this.programScheduleId = programScheduleId;
    }

    public void setClientTraffic(long clientTraffic) {
        this.clientTraffic = clientTraffic;
    }

    public void setRecSrc(String recSrc) {
        this.recSrc = recSrc;
    }

    public void setRecTrack(String recTrack) {
        this.recTrack = recTrack;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setConnectDevice(int connectDevice) {
        this.connectDevice = connectDevice;
    }

    public void setConnectDeviceName(String connectDeviceName) {
        this.connectDeviceName = connectDeviceName;
    }

    public void setXmUploadPlayResource(String xmUploadPlayResource) {
        this.xmUploadPlayResource = xmUploadPlayResource;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setShowDurationSec(int showDurationSec) {
        this.showDurationSec = showDurationSec;
    }

    public void setListenedDuration(int listenedDuration) {
        this.listenedDuration = listenedDuration;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getPauseAllTime() {
        return pauseAllTime;
    }

    public void setPauseAllTime(long pauseAllTime) {
        this.pauseAllTime = pauseAllTime;
    }

    public void setNextType(int nextType) {
        this.nextType = nextType;
    }

    public void setCloseScreen(boolean closeScreen) {
        this.closeScreen = closeScreen;
    }

    public void setToneQuality(int toneQuality) {
        this.toneQuality = toneQuality;
    }

    public List<Integer> getSwitchInSecs() {
        return switchInSecs;
    }

    public List<Integer> getSwitchOutSecs() {
        return switchOutSecs;
    }
}
