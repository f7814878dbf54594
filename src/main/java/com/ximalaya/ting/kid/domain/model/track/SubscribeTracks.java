/*
 * Holds one page of subscribed tracks, with a flag marking the final page and the overall count.
 */
package com.ximalaya.ting.kid.domain.model.track;

import java.util.List;

public class SubscribeTracks {

    private List<SubscribeTrack> content; // 列表
    private boolean last; // 标示是否是最后一页数据，false则还有下一页数据，true则没有
    /**
     * Total count reported for the whole result, not the size of this page's content list.
     */
    private int totalSize;

    public SubscribeTracks(List<SubscribeTrack> content, boolean last, int totalSize) {
        this.content = content;
        this.last = last;
        this.totalSize = totalSize;
    }

    public List<SubscribeTrack> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
