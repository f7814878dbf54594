/*
 * Snapshot is an immutable Parcelable value that is filled through a Builder from obtainBuilder
 * and then sent whole across a process boundary. Each chained setter fills one Builder field, and
 * build copies all eight into final fields. Any field the caller never set stays null, or 0 for
 * the ints. writeToParcel and the Parcel constructor read and write the fields in one shared
 * order, and CREATOR connects the two when Android unparcels a Snapshot.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;

/**
 * The player's state, media, progress, timer, play mode and pause cause, read in one call.
 */
public class Snapshot implements Parcelable {

    /**
     * These are final, so a snapshot never changes after build, and readers can share it without
     * locking.
     */
    public final Media media;
    public final PlayerState state;
    public final int position;
    public final int duration;
    public final int mediaCachePercent;
    public final Timer timer;
    public final PlayMode playMode;
    public final Barrier pauseCause;

    /**
     * The constructor copies the builder's current values, so later setter calls on the same
     * Builder do not change a snapshot that was already built.
     */
    private Snapshot(Builder builder) {
        media = builder.media;
        state = builder.state;
        position = builder.position;
        duration = builder.duration;
        mediaCachePercent = builder.mediaCachePercent;
        timer = builder.timer;
        playMode = builder.playMode;
        pauseCause = builder.pauseCause;
    }

    /**
     * This is the only way to get a Builder, because the Builder constructor is private; each call
     * returns a new, empty one.
     */
    public static Builder obtainBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Snapshot{media=" + media + ", state=" + state + ", position=" + position
                + ", duration=" + duration + ", mediaCachePercent=" + mediaCachePercent
                + ", timer=" + timer + ", playMode=" + playMode + ", pauseCause=" + pauseCause + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below, or every
        // field after the first mismatch is read wrongly; writeParcelable also writes a null
        // media, timer or cause so that it reads back as null.
        dest.writeParcelable(media, flags);
        dest.writeParcelable(state, flags);
        dest.writeInt(position);
        dest.writeInt(duration);
        dest.writeInt(mediaCachePercent);
        dest.writeParcelable(timer, flags);
        dest.writeParcelable(playMode, flags);
        dest.writeParcelable(pauseCause, flags);
    }

    protected Snapshot(Parcel in) {
        // This loader resolves the classes of the nested Parcelables that writeParcelable named in
        // the parcel.
        ClassLoader loader = Snapshot.class.getClassLoader();
        media = in.readParcelable(loader);
        state = in.readParcelable(loader);
        position = in.readInt();
        duration = in.readInt();
        mediaCachePercent = in.readInt();
        timer = in.readParcelable(loader);
        playMode = in.readParcelable(loader);
        pauseCause = in.readParcelable(loader);
    }

    /**
     * Android needs this static CREATOR to rebuild a Snapshot, through the Parcel constructor,
     * from the other side of a Parcel.
     */
    public static final Creator<Snapshot> CREATOR = new Creator<Snapshot>() {
        @Override
        public Snapshot createFromParcel(Parcel source) {
            return new Snapshot(source);
        }

        @Override
        public Snapshot[] newArray(int size) {
            return new Snapshot[size];
        }
    };

    /**
     * A Builder can be reused, so one that calls build twice gets two separate snapshots with the
     * same values.
     */
    public static final class Builder {
        private Media media;
        private PlayerState state;
        private int position;
        private int duration;
        private int mediaCachePercent;
        private Timer timer;
        private PlayMode playMode;
        private Barrier pauseCause;

        private Builder() {
        }

        public Builder setMedia(Media media) {
            this.media = media;
            return this;
        }

        public Builder setState(PlayerState state) {
            this.state = state;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setMediaCachePercent(int mediaCachePercent) {
            this.mediaCachePercent = mediaCachePercent;
            return this;
        }

        public Builder setTimer(Timer timer) {
            this.timer = timer;
            return this;
        }

        public Builder setPlayMode(PlayMode playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder setPauseCause(Barrier pauseCause) {
            this.pauseCause = pauseCause;
            return this;
        }

        /**
         * Building does not clear the Builder, so its values carry into the next build unless they
         * are set again.
         */
        public Snapshot build() {
            return new Snapshot(this);
        }
    }
}
