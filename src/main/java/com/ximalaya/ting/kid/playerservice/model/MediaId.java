package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcelable;

/**
 * Identifies a media. It travels between processes inside its Media, so every id is Parcelable.
 */
public interface MediaId extends Parcelable {
}
