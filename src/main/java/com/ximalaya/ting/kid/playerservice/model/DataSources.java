/*
 * Holds an ordered list of Channel objects for one media. The list is filled through the nested
 * Creator and then parcelled between processes. Creator keeps at most one channel per name. create
 * copies the creator's list, so a DataSources is not changed by later puts on the same creator.
 * Readers get a read-only view of the list.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The channels a media can be played from, in the order they were put.
 */
public class DataSources implements Parcelable {

    private final List<Channel> channels;

    private DataSources(List<Channel> channels) {
        this.channels = channels;
    }

    public static Creator obtainCreator() {
        return new Creator();
    }

    /**
     * Returns a read-only view: callers can iterate but cannot add, remove or replace channels.
     */
    public Collection<Channel> getChannels() {
        return Collections.unmodifiableList(channels);
    }

    @Override
    public String toString() {
        return "DataSources{channels=" + channels + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList pairs with createTypedArrayList(Channel.CREATOR) in the Parcel
        // constructor, which rebuilds each Channel in order.
        dest.writeTypedList(channels);
    }

    protected DataSources(Parcel in) {
        this.channels = in.createTypedArrayList(Channel.CREATOR);
    }

    /**
     * Named Parcelable.Creator in full because the nested class Creator below would otherwise be
     * picked.
     */
    public static final Parcelable.Creator<DataSources> CREATOR = new Parcelable.Creator<DataSources>() {
        @Override
        public DataSources createFromParcel(Parcel source) {
            return new DataSources(source);
        }

        @Override
        public DataSources[] newArray(int size) {
            return new DataSources[size];
        }
    };

    public static final class Creator {

        private final List<Channel> channels = new ArrayList<>();

        private Creator() {
        }

        /**
         * A channel of the same name replaces the earlier one.
         */
        public Creator putChannel(String name, String dataSource) {
            // Replacing in place keeps the first position of the name. For example, putting
            // "local", then "asRemote", then "local" again gives [local with the new source,
            // asRemote].
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).name.equals(name)) {
                    channels.set(i, new Channel(name, dataSource));
                    return this;
                }
            }
            channels.add(new Channel(name, dataSource));
            return this;
        }

        public DataSources create() {
            // Copies the list, so later putChannel calls on this creator leave the returned
            // DataSources unchanged.
            return new DataSources(new ArrayList<>(channels));
        }
    }
}
