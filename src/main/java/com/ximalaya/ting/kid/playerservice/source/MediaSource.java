package com.ximalaya.ting.kid.playerservice.source;

/**
 * Where the media to play come from: a MediaList or a MediaStream.
 */
public interface MediaSource {
}
