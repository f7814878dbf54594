package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.track.SubscribeTrack;
import java.util.List;

/** One page of subscribed albums with their last played record. */
public class SubscribeTracksWrapper extends BaseWrapper<SubscribeTracksWrapper.Data> {

    public static class Data {
        public List<SubscribeTrackItem> content;
        public boolean last;
        public int totalSize;
    }

    /** Read by Gson straight into the track's own fields. */
    public static class SubscribeTrackItem extends SubscribeTrack implements Convertible<SubscribeTrack> {
        @Override
        public SubscribeTrack convert() {
            return this;
        }
    }
}
