/*
 * Describes background music to download for follow-read recording. The constructor fixes the
 * source track id, title, play path and duration. savedFilePath stays null until setSavedFilePath
 * records where the file was saved.
 */
package com.ximalaya.ting.kid.domain.model.track;

/** A background music track for follow-read recording, and where it is saved once downloaded. */
public class DownloadBgm {

    private long sourceTrackId;
    private String title;
    private String playPath;
    private long duration;
    /**
     * A null value means no saved path has been recorded yet.
     */
    private String savedFilePath;

    public DownloadBgm(long sourceTrackId, String title, String playPath, long duration) {
        this.sourceTrackId = sourceTrackId;
        this.title = title;
        this.playPath = playPath;
        this.duration = duration;
    }

    public long getSourceTrackId() {
        return sourceTrackId;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayPath() {
        return playPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }
}
