package com.ximalaya.ting.kid.playerservice.source;

/**
 * A source of media without indexes.
 */
public interface MediaStream extends MediaSource {
}
