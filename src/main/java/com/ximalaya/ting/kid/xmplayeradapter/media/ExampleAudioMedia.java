/*
 * An audio media item whose Id holds either a local path with a channel name or a numeric track
 * id, with the id and the media both able to cross process boundaries as Android Parcels. The
 * media adds no fields of its own, so its parcel form is just what the superclass writes.
 */
package com.ximalaya.ting.kid.xmplayeradapter.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.MediaId;

public class ExampleAudioMedia extends Media<ExampleAudioMedia.Id>
        implements Parcelable {

    /**
     * An Id is built in one of two ways: from a path plus channel, which leaves the numeric id at
     * 0, or from a track id, which leaves path null and sets channel to "asRemote".
     */
    public static class Id implements MediaId {

        private long id;

        private String path;

        public String getChannel() {
            return channel;
        }

        private String channel;

        public Id(String path, String channel) {
            this.path = path;
            this.channel = channel;
        }


        public Id(long id) {
            this.id = id;
            channel = "asRemote";
        }

        public long getTrackId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        /**
         * Only the path can change after construction; id and channel stay as set by the
         * constructor.
         */
        public void setPath(String path) {
            this.path = path;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (long id, then path, then channel) must match the read order in
            // the Parcel constructor below, or the fields come back mixed up.
            dest.writeLong(this.id);
            dest.writeString(this.path);
            dest.writeString(this.channel);
        }

        protected Id(Parcel in) {
            this.id = in.readLong();
            this.path = in.readString();
            this.channel = in.readString();
        }

        public static final Parcelable.Creator<Id> CREATOR = new Parcelable.Creator<Id>() {
            @Override
            public Id createFromParcel(Parcel source) {
                return new Id(source);
            }

            @Override
            public Id[] newArray(int size) {
                return new Id[size];
            }
        };
    }

    public ExampleAudioMedia(Id mediaId) {
        super(mediaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only superclass state is written, and the Parcel constructor reads it back through
        // super(in); adding a field means changing both methods in the same order.
        super.writeToParcel(dest, flags);
    }

    protected ExampleAudioMedia(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ExampleAudioMedia> CREATOR
            = new Parcelable.Creator<ExampleAudioMedia>() {
        @Override
        public ExampleAudioMedia createFromParcel(Parcel source) {
            return new ExampleAudioMedia(source);
        }

        @Override
        public ExampleAudioMedia[] newArray(int size) {
            return new ExampleAudioMedia[size];
        }
    };
}
