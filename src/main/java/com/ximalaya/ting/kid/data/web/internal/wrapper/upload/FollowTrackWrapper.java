package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;

/** One read record to follow-read. */
public class FollowTrackWrapper extends BaseWrapper<FollowTrack> {
}
