package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playable item known to the player by its id. Subclasses add their own fields after the id in
 * writeToParcel and read them back in the same order after {@link #Media(Parcel)}.
 */
public abstract class Media<T extends MediaId> implements Parcelable {

    private T mediaId;

    public Media(T mediaId) {
        this.mediaId = mediaId;
    }

    @SuppressWarnings("unchecked")
    protected Media(Parcel in) {
        this.mediaId = (T) in.readParcelable(getClass().getClassLoader());
    }

    public T getMediaId() {
        return mediaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaId, flags);
    }
}
