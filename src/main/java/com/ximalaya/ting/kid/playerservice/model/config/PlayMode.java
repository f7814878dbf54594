package com.ximalaya.ting.kid.playerservice.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Play order over a media list. Mode 0 plays the list once in order, 1 repeats the current media,
 * 2 plays at random, and any other mode loops over the list. A reversed mode walks the list from
 * its end.
 */
public class PlayMode implements Parcelable {

    private final int mode;
    private final boolean reversed;

    public PlayMode(int mode) {
        this(mode, false);
    }

    public PlayMode(int mode, boolean reversed) {
        this.mode = mode;
        this.reversed = reversed;
    }

    public int getMode() {
        return mode;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayMode)) return false;
        PlayMode that = (PlayMode) o;
        return mode == that.mode && reversed == that.reversed;
    }

    @Override
    public int hashCode() {
        return mode * 2 + (reversed ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PlayMode{mode=" + mode + ", reversed=" + reversed + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeByte(reversed ? (byte) 1 : (byte) 0);
    }

    protected PlayMode(Parcel in) {
        this.mode = in.readInt();
        this.reversed = in.readByte() != 0;
    }

    public static final Creator<PlayMode> CREATOR = new Creator<PlayMode>() {
        @Override
        public PlayMode createFromParcel(Parcel source) {
            return new PlayMode(source);
        }

        @Override
        public PlayMode[] newArray(int size) {
            return new PlayMode[size];
        }
    };
}
