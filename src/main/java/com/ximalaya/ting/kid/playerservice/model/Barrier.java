/*
 * Barriers are built through Builder and then sent between processes as Parcelables. Builder fixes
 * type, resumeOnBreak, resumeTtl and breakable. resumeBefore is not part of the builder: it starts
 * at 0 and can only be changed afterwards with setResumeBefore. The parcel layout writes all five
 * fields in declaration order, and the Parcel constructor reads them back in exactly that order,
 * so a new field must be added at the same position in both.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason that keeps the player paused (audio focus loss, a phone call, mobile data, ...). One
 * barrier is kept per type. A breakable barrier is dropped once playback starts again; a barrier
 * that resumes on break resumes playback when it is removed, if that happens within its resume
 * TTL (seconds, 0 for no limit).
 */
public class Barrier implements Parcelable {

    private String type;
    private boolean resumeOnBreak;
    private int resumeTtl;
    private boolean breakable;
    /**
     * Not set by the builder; stays 0 until setResumeBefore is called, and is still sent through
     * the parcel.
     */
    private long resumeBefore;

    /**
     * Copies the four builder values only, so every freshly built Barrier has resumeBefore 0.
     */
    private Barrier(Builder builder) {
        this.type = builder.type;
        this.resumeOnBreak = builder.resumeOnBreak;
        this.resumeTtl = builder.resumeTtl;
        this.breakable = builder.breakable;
    }

    public static Builder obtainBuilder() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public boolean isResumeOnBreak() {
        return resumeOnBreak;
    }

    public int getResumeTtl() {
        return resumeTtl;
    }

    public boolean isBreakable() {
        return breakable;
    }

    public long getResumeBefore() {
        return resumeBefore;
    }

    /**
     * The one mutable field; the other four are fixed once build has run.
     */
    public void setResumeBefore(long resumeBefore) {
        this.resumeBefore = resumeBefore;
    }

    @Override
    public String toString() {
        return "Barrier{type='" + type + "', resumeOnBreak=" + resumeOnBreak + ", resumeTtl="
                + resumeTtl + ", breakable=" + breakable + ", resumeBefore=" + resumeBefore + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // Booleans travel as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(resumeOnBreak ? (byte) 1 : (byte) 0);
        dest.writeInt(resumeTtl);
        dest.writeByte(breakable ? (byte) 1 : (byte) 0);
        dest.writeLong(resumeBefore);
    }

    /**
     * Must read in the order writeToParcel writes: type, resumeOnBreak, resumeTtl, breakable,
     * resumeBefore.
     */
    protected Barrier(Parcel in) {
        this.type = in.readString();
        this.resumeOnBreak = in.readByte() != 0;
        this.resumeTtl = in.readInt();
        this.breakable = in.readByte() != 0;
        this.resumeBefore = in.readLong();
    }

    public static final Creator<Barrier> CREATOR = new Creator<Barrier>() {
        @Override
        public Barrier createFromParcel(Parcel source) {
            return new Barrier(source);
        }

        @Override
        public Barrier[] newArray(int size) {
            return new Barrier[size];
        }
    };

    public static final class Builder {

        /**
         * Unset type stays null.
         */
        private String type;
        /**
         * Defaults: no resume on break, TTL 0 (no limit) and breakable. So
         * obtainBuilder().setType(t).build() gives a breakable barrier that does not resume
         * playback.
         */
        private boolean resumeOnBreak = false;
        private int resumeTtl = 0;
        private boolean breakable = true;

        private Builder() {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setResumeOnBreak(boolean resumeOnBreak) {
            this.resumeOnBreak = resumeOnBreak;
            return this;
        }

        public Builder setResumeTtl(int resumeTtl) {
            this.resumeTtl = resumeTtl;
            return this;
        }

        public Builder setBreakable(boolean breakable) {
            this.breakable = breakable;
            return this;
        }

        /**
         * Each call makes a new Barrier from the current builder values, so one builder can
         * produce several barriers.
         */
        public Barrier build() {
            return new Barrier(this);
        }
    }
}
