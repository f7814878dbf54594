/*
 * Carries one value change across processes as a Parcelable: writeToParcel writes pid, timestamp,
 * bundle and the broadcast flag, and the Parcel constructor, used by CREATOR on the receiving
 * side, reads them back in the same order.
 */
package com.ximalaya.ting.android.xmlymmkv.aidlbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MMKV value change sent between processes: the sending pid, when it happened, the change
 * (file name, key, action type in a Bundle) and whether it goes to every process.
 */
public class ValueInfo implements Parcelable {
    private int pid;
    private long timestamp;
    private Bundle bundle;
    private boolean broadcast;

    public ValueInfo() {
    }

    protected ValueInfo(Parcel in) {
        pid = in.readInt();
        timestamp = in.readLong();
        // The Bundle is read with this class's loader so that values inside it whose classes come
        // from the app can be unmarshalled.
        bundle = in.readBundle(getClass().getClassLoader());
        // The flag travels as an int, 1 for true and 0 for false; any nonzero int reads back as
        // true.
        broadcast = in.readInt() != 0;
    }

    public static final Creator<ValueInfo> CREATOR = new Creator<ValueInfo>() {
        @Override
        public ValueInfo createFromParcel(Parcel in) {
            return new ValueInfo(in);
        }

        @Override
        public ValueInfo[] newArray(int size) {
            return new ValueInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeLong(timestamp);
        // This write order must match the Parcel constructor; swapping two writes would misread
        // every field after them.
        dest.writeBundle(bundle);
        dest.writeInt(broadcast ? 1 : 0);
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }
}
