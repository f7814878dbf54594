/*
 * Parcelable timer holding a type, a configured value and a current count. The copy constructor
 * keeps type and value from another timer and takes a new current.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Timer implements Parcelable {

    private int type;
    private int value;
    private int current;

    public Timer(@NonNull Timer timer, int current) {
        this.type = timer.type;
        this.value = timer.value;
        this.current = current;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof Timer) {
            Timer t = (Timer)o;
            // Equality ignores current, so a timer and a copy with different progress compare
            // equal. This matches hashCode, which also uses only type and value.
            equals = type == t.type && value == t.value;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // For example, type 1 and value 30 give 31 * 1 + 30 = 61.
        return 31 * type + value;
    }

    @Override
    public String toString() {
        return "Timer{" +
                "type=" + type +
                ", value=" + value +
                ", current=" + current +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as type, value, current; the Parcel constructor must read them
        // back in this same order.
        dest.writeInt(this.type);
        dest.writeInt(this.value);
        dest.writeInt(this.current);
    }

    protected Timer(Parcel in) {
        this.type = in.readInt();
        this.value = in.readInt();
        this.current = in.readInt();
    }

    public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>() {
        @Override
        public Timer createFromParcel(Parcel source) {
            return new Timer(source);
        }

        @Override
        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
