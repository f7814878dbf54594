package com.ximalaya.ting.kid.playerservice.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.kid.playerservice.model.Media;

/**
 * Carries a Media of any subclass (or null) through a binder call: the media is written with its
 * class name, so the receiving side rebuilds the same subclass.
 */
public class MediaWrapper implements Parcelable {

    private final Media media;

    public MediaWrapper(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public String toString() {
        return "MediaWrapper{media=" + media + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(media, flags);
    }

    protected MediaWrapper(Parcel in) {
        this.media = in.readParcelable(MediaWrapper.class.getClassLoader());
    }

    public static final Creator<MediaWrapper> CREATOR = new Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel source) {
            return new MediaWrapper(source);
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}
