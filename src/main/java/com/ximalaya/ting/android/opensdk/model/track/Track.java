/*
 * Holds the data of one playable sound, extending PlayableModel, for the play list and the player
 * service to pass around. Apart from plain accessors its only logic is getPlayUrl, which picks one
 * address from five stored ones in a fixed order of preference. Every other field is stored and
 * returned exactly as set, with no range, null or consistency checks.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

/**
 * A sound of an album as the player knows it: titles, covers, its play addresses, duration in
 * seconds and its authorisation and payment state.
 */
public class Track extends PlayableModel {

    private long uid;
    private String trackTitle;
    private long albumId;
    private String albumTitle;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private long duration;
    /**
     * The five address fields from here to downloadUrl feed getPlayUrl, which only tests each one
     * for being empty and never checks that it is a well-formed address.
     */
    private String playUrl32;
    private String playUrl64;
    private String playUrl24M4a;
    private String playUrl64M4a;
    private String downloadUrl;
    /**
     * The authorisation and payment fields are held as given: nothing in this class ties them to
     * each other or to getPlayUrl, so an address is returned whatever these flags say.
     */
    private boolean isAuthorized;
    private boolean isPaid;
    private int authorizedType;
    private long expireTime;
    private String notAuthTipMsg;
    private int payType;
    private boolean updateStatus;
    private int playSource;
    /**
     * The setter keeps the reference it is given, so later changes to that Announcer object show
     * through getAnnouncer.
     */
    private Announcer announcer;

    /**
     * The address to play: the first one set of playUrl64, playUrl32, playUrl64M4a, playUrl24M4a
     * and downloadUrl, or null when none is.
     */
    public String getPlayUrl() {
        // The array is rebuilt from the fields on each call, so a setter called later changes the
        // next result; playUrl64 is preferred over playUrl32, and both over the M4a addresses and
        // downloadUrl.
        String[] urls = {playUrl64, playUrl32, playUrl64M4a, playUrl24M4a, downloadUrl};
        for (String url : urls) {
            // TextUtils.isEmpty treats null and "" the same, so with playUrl64 = "" and playUrl32
            // set, the loop skips to playUrl32; with only downloadUrl set, it returns downloadUrl.
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        // Reached only when all five addresses are null or empty, so callers must check for null
        // before trying to play.
        return null;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public void setPlayUrl24M4a(String playUrl24M4a) {
        this.playUrl24M4a = playUrl24M4a;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    /**
     * Writes the field that isAuthorized reads; the boolean accessors use the is and set prefixes.
     */
    public void setAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public int getAuthorizedType() {
        return authorizedType;
    }

    public void setAuthorizedType(int authorizedType) {
        this.authorizedType = authorizedType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getNotAuthTipMsg() {
        return notAuthTipMsg;
    }

    public void setNotAuthTipMsg(String notAuthTipMsg) {
        this.notAuthTipMsg = notAuthTipMsg;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Unlike isAuthorized and isPaid, this boolean is read through a get prefix, so callers must
     * use getUpdateStatus.
     */
    public boolean getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(boolean updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getPlaySource() {
        return playSource;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }
}
