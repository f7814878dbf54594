/*
 * One playable item inside a course unit, which may be audio or video. isVideo decides which
 * duration getPlayPercentage divides the played time by. finishStatus gives isFinish, and the
 * other fields are read back as stored.
 */
package com.ximalaya.ting.kid.domain.model.course;

public class CourseUnitRecord {

    private long recordId;
    private int totalLength;
    private String title;
    private boolean hasStudyHistory;
    private int audioTranscodeStatus;
    /**
     * Numerator of getPlayPercentage; it must be in the same unit as duration and videoDuration
     * for the percentage to make sense.
     */
    private long playedDuration;
    private int duration;
    private boolean isAuthorized;
    private int sampleDuration;
    private int sampleLength;
    //0:未完成，1：完成
    private int finishStatus;
    private long albumId;
    private String playPath;
    private boolean isPaid;
    private int videoSampleSize;
    private int videoSampleDuration;
    private int videoTranscodeStatus;
    private int videoDuration;
    private boolean isVideo;
    private String videoPlayPath;
    private int videoLength;
    private boolean isTryOut;
    private long unitRecordId;
    private int recordIndex;


    public long getRecordId() {
        return recordId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isTryOut() {
        return isTryOut;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public long getUnitRecordId() {
        return unitRecordId;
    }

    /**
     * Example for audio: playedDuration 45 with duration 60 gives 45*100/60 = 75. A zero duration
     * skips the division and returns 0. A result over 100 is capped, so 90 played of 60 gives 150,
     * which becomes 100.
     */
    public int getPlayPercentage() {
        int percentage = 0;
        if (isVideo) {
            if (videoDuration != 0) {
                // The math is done in float and the cast truncates toward zero, so 99.9 percent
                // reports as 99, not 100.
                percentage = (int) (playedDuration * 100.0f / videoDuration);
            }
        } else {
            if (duration != 0) {
                percentage = (int) (playedDuration * 100.0f / duration);
            }
        }
        return percentage <= 100 ? percentage : 100;
    }

    public long getPlayedDuration() {
        return playedDuration;
    }

    public boolean hasStudyHistory() {
        return hasStudyHistory;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    /**
     * Same rule as the comment on finishStatus: only 1 means finished.
     */
    public boolean isFinish() {
        return finishStatus == 1;
    }
}
