/*
 * Holds an immutable pair of a channel name and its data source, sent between processes as a
 * Parcelable. Two channels are equal only when both fields match, and hashCode hashes the same two
 * fields. This keeps equal channels together in hash-based collections. The parcel carries name,
 * then dataSource.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One named way to play a media ("local", "asRemote", ...) and the address to play it from.
 */
public class Channel implements Parcelable {

    public final String name;

    public final String dataSource;

    public Channel(String name, String dataSource) {
        this.name = name;
        this.dataSource = dataSource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Channel)) return false;
        Channel channel = (Channel) o;
        // Objects.equals accepts nulls. Because the data source is compared too, two channels that
        // share a name but have different sources are not equal.
        return Objects.equals(name, channel.name) && Objects.equals(dataSource, channel.dataSource);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal channels always hash alike.
        return Objects.hash(name, dataSource);
    }

    @Override
    public String toString() {
        return "Channel{name='" + name + "', dataSource='" + dataSource + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dataSource);
    }

    protected Channel(Parcel in) {
        // Reads name before dataSource, the order writeToParcel writes them.
        this.name = in.readString();
        this.dataSource = in.readString();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
