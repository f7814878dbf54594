package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;

import java.util.List;

/** Receives the follow-read tracks queried from the database. */
public interface DbFollowListener {

    void queryFollows(List<FollowTrack> followTracks);
}
