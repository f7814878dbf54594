package com.ximalaya.ting.kid.playerservice.source;

/**
 * A media asked for is not in the media list.
 */
public class MediaNotFoundException extends Exception {

    public MediaNotFoundException() {
        super();
    }

    public MediaNotFoundException(String message) {
        super(message);
    }
}
