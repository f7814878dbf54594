/*
 * A checked exception that only wraps another throwable as its cause.
 */
package com.ximalaya.ting.exoplayer;

public class MediaPlayerException extends Exception {


    public MediaPlayerException(Throwable throwable) {
        super(throwable);
    }

}
