/*
 * Holds the payment details of an album. It is built only through Builder and is passed as a
 * Parcel or stored as Serializable. writeToParcel writes the six fields in a fixed order, booleans
 * as 1 or 0. CREATOR reads them back in that same order through the Builder.
 */
package com.ximalaya.ting.kid.domain.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** What paying for an album needs: the album, its prices (in cents) and whether VIP price applies. */
public class AlbumPaymentInfo implements Parcelable, Serializable {

    public static final Creator<AlbumPaymentInfo> CREATOR = new Creator<AlbumPaymentInfo>() {
        @Override
        public AlbumPaymentInfo createFromParcel(Parcel in) {
            // The read order must match writeToParcel exactly: albumId, title, finished, rmbPrice,
            // vipFlag, vipRmbPrice. Any int other than 1 reads back as false.
            return new Builder()
                    .albumId(in.readLong())
                    .title(in.readString())
                    .finished(in.readInt() == 1)
                    .rmbPrice(in.readLong())
                    .vipFlag(in.readInt() == 1)
                    .vipRmbPrice(in.readLong())
                    .build();
        }

        @Override
        public AlbumPaymentInfo[] newArray(int size) {
            return new AlbumPaymentInfo[size];
        }
    };

    private long albumId;
    private String title;
    private boolean finished;
    /**
     * rmbPrice and vipRmbPrice are whole longs in cents, so a price of 9.90 is held as 990.
     */
    private long rmbPrice;
    private boolean vipFlag;
    private long vipRmbPrice;

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getRmbPrice() {
        return rmbPrice;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public long getVipRmbPrice() {
        return vipRmbPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(title);
        // Booleans go out as 1 for true and 0 for false, because the read side compares against 1.
        dest.writeInt(finished ? 1 : 0);
        dest.writeLong(rmbPrice);
        dest.writeInt(vipFlag ? 1 : 0);
        dest.writeLong(vipRmbPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder {

        /**
         * There is one instance per builder, and build returns that instance itself, so later
         * setter calls still change an object already handed out.
         */
        private final AlbumPaymentInfo info = new AlbumPaymentInfo();

        public Builder albumId(long albumId) {
            info.albumId = albumId;
            return this;
        }

        public Builder title(String title) {
            info.title = title;
            return this;
        }

        public Builder finished(boolean finished) {
            info.finished = finished;
            return this;
        }

        public Builder rmbPrice(long rmbPrice) {
            info.rmbPrice = rmbPrice;
            return this;
        }

        public Builder vipFlag(boolean vipFlag) {
            info.vipFlag = vipFlag;
            return this;
        }

        public Builder vipRmbPrice(long vipRmbPrice) {
            info.vipRmbPrice = vipRmbPrice;
            return this;
        }

        public AlbumPaymentInfo build() {
            return info;
        }
    }
}
