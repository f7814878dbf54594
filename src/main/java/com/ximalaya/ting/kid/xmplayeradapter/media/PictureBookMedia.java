/*
 * A picture book as a playable media item, keyed by an Id made of a ResId plus a background flag
 * and a language flag, with an optional PictureBook that supplies the data behind most getters.
 * When no PictureBook is attached, the getters fall back to 0, false or null instead of
 * dereferencing it. The item can be written to a Parcel or serialized with Java serialization. It
 * also builds a PlayRecordInjector that converts the player's millisecond times to seconds for
 * play records. Two media compare equal when their Ids are equal, whatever book each holds.
 */
package com.ximalaya.ting.kid.xmplayeradapter.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.book.PictureBook;
import com.ximalaya.ting.kid.domain.model.book.PictureBookDetail;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecordSupportable;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.MediaId;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class PictureBookMedia extends Media<PictureBookMedia.Id>
        implements Parcelable,
                Serializable,
                PlayRecordSupportable {

    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<PictureBookMedia> CREATOR = new Parcelable.Creator<PictureBookMedia>() {
        @Override
        public PictureBookMedia createFromParcel(Parcel source) {
            return new PictureBookMedia(source);
        }

        @Override
        public PictureBookMedia[] newArray(int size) {
            return new PictureBookMedia[size];
        }
    };

    private PictureBook pictureBook;

    /**
     * Id equality and hashCode cover all three fields, so the same ResId with a different
     * background or language flag is a different Id; toString shows only the ResId.
     */
    public static class Id implements MediaId, Serializable {
        private static final long serialVersionUID = 1L;
        private ResId resId;
        private boolean inBackground;

        public boolean isInBackground() {
            return inBackground;
        }

        public boolean isZh() {
            return isZh;
        }

        private boolean isZh;

        public ResId getResId() {
            return resId;
        }

        /**
         * The shorter constructors default inBackground to false and isZh to true.
         */
        public Id(ResId resId) {
            this(resId, false);
        }

        public Id(ResId resId, boolean inBackground) {
            this(resId, inBackground, true);
        }

        public Id(ResId resId, boolean inBackground, boolean isZh) {
            this.resId = resId;
            this.inBackground = inBackground;
            this.isZh = isZh;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.resId, flags);
            // Booleans are written as ints 1 or 0 and read back as "== 1". The order (resId,
            // inBackground, isZh) must match the Parcel constructor.
            dest.writeInt(this.inBackground ? 1 : 0);
            dest.writeInt(this.isZh ? 1 : 0);
        }

        protected Id(Parcel in) {
            this.resId = in.readParcelable(ResId.class.getClassLoader());
            this.inBackground = in.readInt() == 1;
            this.isZh = in.readInt() == 1;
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

        @Override
        public String toString() {
            return "Id{" +
                    "resId=" + resId +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Id)) return false;

            Id id = (Id) o;

            if (inBackground != id.inBackground) return false;
            if (isZh != id.isZh) return false;
            return resId != null ? resId.equals(id.resId) : id.resId == null;
        }

        @Override
        public int hashCode() {
            // This is the usual 31-multiplier combination of the same fields equals compares, with
            // a null resId counted as 0, so equal Ids hash alike.
            int result = resId != null ? resId.hashCode() : 0;
            result = 31 * result + (inBackground ? 1 : 0);
            result = 31 * result + (isZh ? 1 : 0);
            return result;
        }
    }

    @NotNull
    @Override
    public PlayRecordInjector getPlayRecordInjector() {
        // This requires pictureBook to be attached, since its detail supplies the title, cover,
        // VIP and label types. The book duration is scaled by 1000, for example 90 becomes 90000,
        // so the injector holds milliseconds like the player's values.
        return new PlayRecordInjector(getMediaId().getResId(), pictureBook.getPictureBookDetail().getTitle(),
                pictureBook.getName(), pictureBook.getPictureBookDetail().getCoverPath(),
                pictureBook.getPictureBookDetail().getVipType(), pictureBook.getPictureBookDetail().getLabelType(),
                ((int) pictureBook.getDuration()) * 1000, pictureBook.isZh()) {
            @NotNull
            @Override
            public PlayRecordInjector injectResId(@NotNull PlayRecord.Builder builder) {
                // The record is keyed with the ResId's group id as album id and its id as track
                // id, and the play record type is fixed at 2.
                builder.setAlbumId(getResId().getGroupId())
                        .setTrackId(getResId().getId())
                        .setPlayRecordType(2);
                return this;
            }

            @NotNull
            @Override
            public PlayRecordInjector injectDuration(@NotNull PlayRecord.Builder builder, int duration) {
                // The millisecond duration is turned back into seconds by integer division before
                // the base injector stores it, so 90000 goes back to 90.
                return super.injectDuration(builder, duration / 1000);
            }

            @NotNull
            @Override
            public PlayRecordInjector injectPosition(@NotNull PlayRecord.Builder builder, int position) {
                // The position is truncated to whole seconds the same way, so 12345 ms is recorded
                // as 12.
                return super.injectPosition(builder, position / 1000);
            }
        };
    }

    public PictureBookMedia(Id id) {
        this(id, null);
    }

    public PictureBookMedia(Id id, PictureBook pictureBook) {
        super(id);
        this.pictureBook = pictureBook;
    }

    public PictureBook getPictureBook() {
        return pictureBook;
    }

    public PictureBookMedia setPictureBook(PictureBook pictureBook) {
        this.pictureBook = pictureBook;
        return this;
    }

    /**
     * Returns the detail's VIP type, or 0 when no book is attached.
     */
    public int getType() {
        return pictureBook == null ? 0 : pictureBook.getPictureBookDetail().getVipType();
    }

    //免费页数
    public int getFreePageCount() {
        return pictureBook == null ? 0 : pictureBook.getFreePageCounts();
    }

    public boolean isAuthorized() {
        // The authorization, tryout and part-free checks each look up the detail's record for this
        // media's own ResId id; all three return false with no book attached.
        return pictureBook != null && pictureBook.getPictureBookDetail().getRecord(getMediaId().getResId().getId()).isAuthorized();
    }

    public boolean isTryout() {
        return pictureBook != null && pictureBook.getPictureBookDetail().getRecord(getMediaId().getResId().getId()).isTryOut();
    }

    /**
     * @return 部分免费
     */
    public boolean isPartFree() {
        // A free type of 2 is read as part free.
        return pictureBook != null && pictureBook.getPictureBookDetail().getRecord(getMediaId().getResId().getId()).getFreeType() == 2;
    }

    //播放次数
    public long getPlayTimes() {
        return pictureBook == null ? 0 : pictureBook.getPictureBookDetail().getPlayCount();
    }

    public PictureBookDetail getPictureBookDetail() {
        return pictureBook == null ? null : pictureBook.getPictureBookDetail();
    }

    public long getDuration() {
        return pictureBook == null ? 0 : pictureBook.getDuration();
    }

    //书名
    public String getBookName() {
        return pictureBook == null ? null : pictureBook.getName();
    }

    public String getAlbumName() {
        return pictureBook == null ? null : pictureBook.getPictureBookDetail().getTitle();
    }

    public String getCoverPath() {
        // The cover comes from the book's cover image, while the play record injector uses the
        // detail's cover path instead.
        return pictureBook == null ? null : pictureBook.getCoverImage();
    }

    public String getData() {
        return pictureBook == null ? null : pictureBook.getData();
    }

    public long getId() {
        // This id is read from the attached book's ResId, not from the media Id, so it is 0
        // without a book even though the Id is set.
        return pictureBook == null ? 0 : pictureBook.getResId().getId();
    }

    public String getDataSource() {
        return pictureBook == null ? null : pictureBook.getPlayPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null pictureBook is written as a null marker by writeParcelable and comes back as null
        // from readParcelable. The constructor below must read the superclass first and the book
        // second, matching this order.
        dest.writeParcelable(this.pictureBook, flags);
    }

    protected PictureBookMedia(Parcel in) {
        super(in);
        this.pictureBook = in.readParcelable(PictureBook.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PictureBookMedia)) {
            return false;
        }

        PictureBookMedia pictureBookMedia = (PictureBookMedia) obj;
        // Equality uses only the media Id; pictureBook is ignored, so the same Id with or without
        // a loaded book compares equal.
        return getMediaId() != null
                ? getMediaId().equals(pictureBookMedia.getMediaId()) : pictureBookMedia.getMediaId() == null;
    }

}
