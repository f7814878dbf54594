package com.ximalaya.ting.android.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The player's own interface.
 */
public interface XMediaplayerImpl {

    /**
     * Marks an int that holds an FLV stream type (1 is the default).
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FlvType {
    }
}
