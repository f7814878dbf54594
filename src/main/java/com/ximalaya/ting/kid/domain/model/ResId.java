/*
 * Value type that names a backend resource by five numbers and is passed between Android
 * components as a Parcelable. The shorter constructors chain down to the five-argument one,
 * filling each missing id with 0. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them. equals and hashCode compare all five fields, so two ResIds act as the
 * same map key only when every field matches.
 */
package com.ximalaya.ting.kid.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names one resource of the backend: its type, its own id, and the ids of the group (album),
 * sub group and bound resource it belongs to.
 */
public class ResId implements Parcelable {

    public static final Creator<ResId> CREATOR = new Creator<ResId>() {
        @Override
        public ResId createFromParcel(Parcel in) {
            return new ResId(in);
        }

        @Override
        public ResId[] newArray(int size) {
            return new ResId[size];
        }
    };

    private final int resType;
    private final long id;
    private final long groupId;
    private final long subGroupId;
    private final long bindId;

    /**
     * ResId(type, 7) is equal to ResId(type, 7, 0, 0, 0), because each id that is not given
     * becomes 0.
     */
    public ResId(int resType, long id) {
        this(resType, id, 0L);
    }

    public ResId(int resType, long id, long groupId) {
        this(resType, id, groupId, 0L);
    }

    public ResId(int resType, long id, long groupId, long subGroupId) {
        this(resType, id, groupId, subGroupId, 0L);
    }

    public ResId(int resType, long id, long groupId, long subGroupId, long bindId) {
        this.resType = resType;
        this.id = id;
        this.groupId = groupId;
        this.subGroupId = subGroupId;
        this.bindId = bindId;
    }

    /**
     * Reads in the order resType, id, groupId, subGroupId, bindId. Changing either this or
     * writeToParcel alone shifts every later value.
     */
    protected ResId(Parcel in) {
        this(in.readInt(), in.readLong(), in.readLong(), in.readLong(), in.readLong());
    }

    public int getResType() {
        return resType;
    }

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getSubGroupId() {
        return subGroupId;
    }

    public long getBindId() {
        return bindId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resType);
        dest.writeLong(id);
        dest.writeLong(groupId);
        dest.writeLong(subGroupId);
        dest.writeLong(bindId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResId)) {
            return false;
        }
        ResId other = (ResId) o;
        return resType == other.resType && id == other.id && groupId == other.groupId
                && subGroupId == other.subGroupId && bindId == other.bindId;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by xoring its high and low halves and mixed in with the
        // factor 31. For resType 1, id 5 and all other ids 0, result runs 1, 36, 1116, 34596,
        // 1072476.
        int result = resType;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (groupId ^ (groupId >>> 32));
        result = 31 * result + (int) (subGroupId ^ (subGroupId >>> 32));
        result = 31 * result + (int) (bindId ^ (bindId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ResId{resType=" + resType + ", id=" + id + ", groupId=" + groupId
                + ", subGroupId=" + subGroupId + ", bindId=" + bindId + '}';
    }
}
