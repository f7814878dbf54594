/*
 * Configuration holds the player settings, and each setter returns this so calls can be chained. A
 * new Configuration starts as play mode 0 not reversed, SECOND accuracy, data policy 0 and speed
 * 1.0f. equals and hashCode use the same three fields, so two configurations that differ only in
 * accuracy are equal and hash alike. It crosses processes as a Parcelable, with the fields written
 * and read in one fixed order and the accuracy sent as its enum ordinal.
 */
package com.ximalaya.ting.kid.playerservice.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Player settings: play mode, progress accuracy, data policy and playback speed. Setters return
 * this so calls can be chained. equals compares play mode, data policy and speed; the progress
 * accuracy is applied on every set and left out.
 */
public class Configuration implements Parcelable {

    /**
     * These defaults apply only to the public constructor; the Parcel constructor replaces all
     * four with the parcel's values.
     */
    private PlayMode playMode = new PlayMode(0);
    private ProgressAccuracy progressAccuracy = ProgressAccuracy.SECOND;
    private int dataPolicy = 0;
    private float playbackSpeed = 1.0f;

    public Configuration() {
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public Configuration setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
        return this;
    }

    public ProgressAccuracy getProgressAccuracy() {
        return progressAccuracy;
    }

    public Configuration setProgressAccuracy(ProgressAccuracy progressAccuracy) {
        this.progressAccuracy = progressAccuracy;
        return this;
    }

    public int getDataPolicy() {
        return dataPolicy;
    }

    public Configuration setDataPolicy(int dataPolicy) {
        this.dataPolicy = dataPolicy;
        return this;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public Configuration setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
        return this;
    }

    /**
     * Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, so 1.0f against 1.0f
     * gives 0 and true, and a null other gives false.
     */
    public boolean isPlaybackSpeedEquals(Configuration other) {
        return other != null && Float.compare(playbackSpeed, other.playbackSpeed) == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Configuration)) return false;
        Configuration that = (Configuration) o;
        return dataPolicy == that.dataPolicy && isPlaybackSpeedEquals(that)
                && Objects.equals(playMode, that.playMode);
    }

    @Override
    public int hashCode() {
        // Boxing the speed as a Float hashes it by its bits, which matches the Float.compare test
        // in equals, so equal configurations always get equal hashes.
        return Objects.hash(playMode, dataPolicy, playbackSpeed);
    }

    @Override
    public String toString() {
        return "Configuration{playMode=" + playMode + ", progressAccuracy=" + progressAccuracy
                + ", dataPolicy=" + dataPolicy + ", playbackSpeed=" + playbackSpeed + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // progressAccuracy must not be null here, since ordinal() is called on it below.
        dest.writeParcelable(playMode, flags);
        // The reader maps the ordinal back with values(), so MILLISECOND travels as 1 and comes
        // back as values()[1]; both sides need the same constant order, and a number out of range
        // throws ArrayIndexOutOfBoundsException.
        dest.writeInt(progressAccuracy.ordinal());
        dest.writeInt(dataPolicy);
        dest.writeFloat(playbackSpeed);
    }

    protected Configuration(Parcel in) {
        // These reads must follow the order of writeToParcel: play mode, accuracy ordinal, policy,
        // speed.
        playMode = in.readParcelable(PlayMode.class.getClassLoader());
        progressAccuracy = ProgressAccuracy.values()[in.readInt()];
        dataPolicy = in.readInt();
        playbackSpeed = in.readFloat();
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
