/*
 * Parcelable pair of a PlayerState and the Throwable that caused it, so a player error can cross a
 * Binder boundary. The cause travels by Java serialization.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PlayerError implements Parcelable {

    private PlayerState state;
    private Throwable cause;

    public PlayerError(@NonNull PlayerState state, @NonNull Throwable cause) {
        this.state = state;
        this.cause = cause;
    }

    @NonNull
    public Throwable getCause() {
        return cause;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(state, flags);
        // Remembers where the cause starts. If serializing it fails, for example on a
        // non-serializable field, the parcel is rewound past the partial write and a plain
        // Exception is written instead. The reader still finds a Throwable in the same slot.
        int start = dest.dataPosition();
        try {
            dest.writeSerializable(cause);
        } catch (Throwable e) {
            dest.setDataPosition(start);
            dest.writeSerializable(new Exception());
        }
    }

    protected PlayerError(Parcel in) {
        this.state = in.readParcelable(PlayerState.class.getClassLoader());
        this.cause = (Throwable)in.readSerializable();
    }

    public static final Creator<PlayerError> CREATOR = new Creator<PlayerError>() {
        public PlayerError createFromParcel(Parcel source) {return new PlayerError(source);}

        public PlayerError[] newArray(int size) {return new PlayerError[size];}
    };
}
