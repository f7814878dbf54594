/*
 * Holds a begin and end bound. It tests whether a position lies between them, and two instances
 * are equal when both bounds match.
 */
package com.ximalaya.ting.android.interactiveplayerengine.model;

import androidx.annotation.Nullable;

public class DisplayTime {
    private long begin;
    private long end;
    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
    /**
     * Both ends are inclusive. With begin 100 and end 200, positions 100 and 200 return true and
     * 201 returns false. If begin exceeds end, no position matches.
     */
    public boolean contains(int position) {
        return position>=begin && position<=end;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj==this){
            return true;
        }else if(obj instanceof DisplayTime){
            DisplayTime displayTime = (DisplayTime) obj;
            if(displayTime.begin==this.begin && displayTime.end==this.end){
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of both bounds, so objects that are equal get equal hashes.
        return  new Long(this.begin).hashCode()+new Long(this.end).hashCode();
    }
}
