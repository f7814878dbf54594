/*
 * Stores a map from string keys to Serializable values, mutated through chaining put and remove
 * calls. It crosses processes as a Parcelable whose whole map is written as one serialized object.
 * Reading a parcel that holds null yields an empty map, so values is never null.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Key-value settings shared by the app and the player process (for example whether mobile data
 * may be used).
 */
public class Env implements Parcelable {

    private final HashMap<String, Serializable> values;

    public Env() {
        values = new HashMap<>();
    }

    public Serializable get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Serializable value = values.get(key);
        // Converts any stored value with toString, for example a Boolean true gives "true"; an
        // absent key gives null.
        return value == null ? null : value.toString();
    }

    public Env put(String key, Serializable value) {
        values.put(key, value);
        return this;
    }

    public Env remove(String key) {
        values.remove(key);
        return this;
    }

    @Override
    public String toString() {
        return "Env" + values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole map goes through Java serialization, so every stored value must itself be
        // serializable.
        dest.writeSerializable(values);
    }

    @SuppressWarnings("unchecked")
    protected Env(Parcel in) {
        HashMap<String, Serializable> read = (HashMap<String, Serializable>) in.readSerializable();
        // A null read becomes an empty map, keeping values non-null for get, put and remove.
        values = read == null ? new HashMap<>() : read;
    }

    public static final Creator<Env> CREATOR = new Creator<Env>() {
        @Override
        public Env createFromParcel(Parcel source) {
            return new Env(source);
        }

        @Override
        public Env[] newArray(int size) {
            return new Env[size];
        }
    };
}
