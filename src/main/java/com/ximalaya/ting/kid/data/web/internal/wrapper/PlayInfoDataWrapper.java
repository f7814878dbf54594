package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** The answer with a track's play information. */
public class PlayInfoDataWrapper extends BaseWrapper<PlayInfoWrapper> {
}
