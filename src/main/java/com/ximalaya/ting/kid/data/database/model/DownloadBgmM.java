/*
 * Holds one downloaded background music file as a greenDAO entity keyed by sourceTrackId, so each
 * source track has at most one row. title, playPath, duration and savedFilePath are plain columns,
 * and playPath and savedFilePath are separate string fields.
 */
package com.ximalaya.ting.kid.data.database.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A downloaded background music file for follow-read recording. */
@Entity
public class DownloadBgmM {

    /**
     * The key is the id of the source track, not a generated row id, so storing the same track id
     * again addresses the same row.
     */
    @Id
    private Long sourceTrackId;
    private String title;
    private String playPath;
    private long duration;
    private String savedFilePath;

    public DownloadBgmM() {
    }

    /**
     * The arguments follow the field order; playPath and savedFilePath are both Strings, so mixing
     * them up would still compile.
     */
    public DownloadBgmM(Long sourceTrackId, String title, String playPath, long duration, String savedFilePath) {
        this.sourceTrackId = sourceTrackId;
        this.title = title;
        this.playPath = playPath;
        this.duration = duration;
        this.savedFilePath = savedFilePath;
    }

    public Long getSourceTrackId() {
        return sourceTrackId;
    }

    public void setSourceTrackId(Long sourceTrackId) {
        this.sourceTrackId = sourceTrackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }
}
