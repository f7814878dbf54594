/*
 * Wraps one int state code in an immutable Parcelable, with one predicate for each PlayerSkeleton
 * state constant. The no-argument constructor starts in STATE_IDLE. inWorkLoop combines seven of
 * the predicates into a single test of whether the player is busy with playback. Equality and hash
 * use only the int, so two instances with the same code are interchangeable, including one sent
 * through a parcel and one built locally. The parcel carries just that int.
 */
package com.ximalaya.ting.kid.playerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;

/**
 * The player's state as listeners see it: one of the PlayerSkeleton.STATE_* values. A new
 * PlayerState without a value is idle.
 */
public class PlayerState implements Parcelable {

    /**
     * Final and set only by the constructors, so a PlayerState never changes after creation.
     */
    private final int state;

    public PlayerState() {
        // Delegates to the int constructor with STATE_IDLE, which is why a new PlayerState with no
        // value is idle.
        this(PlayerSkeleton.STATE_IDLE);
    }

    public PlayerState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isIdle() {
        return state == PlayerSkeleton.STATE_IDLE;
    }

    public boolean isSettingSource() {
        return state == PlayerSkeleton.STATE_SETTING_SOURCE;
    }

    public boolean isSourceSet() {
        return state == PlayerSkeleton.STATE_SOURCE_SET;
    }

    public boolean isScheduling() {
        return state == PlayerSkeleton.STATE_SCHEDULING;
    }

    public boolean isScheduled() {
        return state == PlayerSkeleton.STATE_SCHEDULED;
    }

    public boolean isLoadingDataSources() {
        return state == PlayerSkeleton.STATE_LOADING_DATA_SOURCES;
    }

    /**
     * Compares against STATE_DATA_SOURCES_LOADED.
     */
    public boolean isDataSourceLoaded() {
        return state == PlayerSkeleton.STATE_DATA_SOURCES_LOADED;
    }

    public boolean isLoadingChannel() {
        return state == PlayerSkeleton.STATE_LOADING_CHANNEL;
    }

    public boolean isChannelLoaded() {
        return state == PlayerSkeleton.STATE_CHANNEL_LOADED;
    }

    public boolean isPlayingMedia() {
        return state == PlayerSkeleton.STATE_PLAYING_MEDIA;
    }

    public boolean isPreparing() {
        return state == PlayerSkeleton.STATE_PREPARING;
    }

    public boolean isPrepared() {
        return state == PlayerSkeleton.STATE_PREPARED;
    }

    public boolean isPlayingPatch() {
        return state == PlayerSkeleton.STATE_PLAYING_PATCH;
    }

    public boolean isPausing() {
        return state == PlayerSkeleton.STATE_PAUSING;
    }

    public boolean isPaused() {
        return state == PlayerSkeleton.STATE_PAUSED;
    }

    public boolean isResuming() {
        return state == PlayerSkeleton.STATE_RESUMING;
    }

    public boolean isResumed() {
        return state == PlayerSkeleton.STATE_RESUMED;
    }

    public boolean isStopping() {
        return state == PlayerSkeleton.STATE_STOPPING;
    }

    public boolean isStopped() {
        return state == PlayerSkeleton.STATE_STOPPED;
    }

    public boolean isComplete() {
        return state == PlayerSkeleton.STATE_COMPLETE;
    }

    public boolean isError() {
        return state == PlayerSkeleton.STATE_ERROR;
    }

    public boolean isAllComplete() {
        return state == PlayerSkeleton.STATE_ALL_COMPLETE;
    }

    /**
     * True while the player is on its way to, or busy with, playback: every state that a pause
     * applies to. Idle, pausing, paused, stopping, stopped, error and all-complete are outside.
     */
    public boolean inWorkLoop() {
        // A state counts as in the loop when none of these seven checks match. So STATE_PREPARED
        // or STATE_PLAYING_MEDIA gives true, while STATE_PAUSED or STATE_ERROR gives false.
        return !isIdle() && !isPausing() && !isPaused() && !isStopping() && !isStopped()
                && !isError() && !isAllComplete();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the int code; any object that is not a PlayerState, null included, is
        // unequal.
        return o instanceof PlayerState && ((PlayerState) o).state == state;
    }

    @Override
    public int hashCode() {
        // Uses the code itself, which is consistent with equals comparing only that code.
        return state;
    }

    @Override
    public String toString() {
        return "PlayerState{state=" + state + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }

    protected PlayerState(Parcel in) {
        // Reads the single int that writeToParcel writes.
        this.state = in.readInt();
    }

    public static final Creator<PlayerState> CREATOR = new Creator<PlayerState>() {
        @Override
        public PlayerState createFromParcel(Parcel source) {
            return new PlayerState(source);
        }

        @Override
        public PlayerState[] newArray(int size) {
            return new PlayerState[size];
        }
    };
}
