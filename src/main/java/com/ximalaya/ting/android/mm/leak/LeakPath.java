package com.ximalaya.ting.android.mm.leak;

import android.os.Parcel;
import android.os.Parcelable;

/** One leak found in a heap dump: the leaking class, its reference path from a GC root and the size it retains. */
public class LeakPath implements Parcelable {
    public String className;
    public String path;
    public long leakRetainedSize;

    public LeakPath() {
    }

    protected LeakPath(Parcel in) {
        className = in.readString();
        path = in.readString();
        leakRetainedSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(path);
        dest.writeLong(leakRetainedSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeakPath> CREATOR = new Creator<LeakPath>() {
        @Override
        public LeakPath createFromParcel(Parcel in) {
            return new LeakPath(in);
        }

        @Override
        public LeakPath[] newArray(int size) {
            return new LeakPath[size];
        }
    };
}
