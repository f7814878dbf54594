// Stand-in for the playback SDK's (com.baijiayun) room outline point: where it starts in the
// recording (milliseconds).
package com.baijiayun.playback.bean.roomOutline;

public class RoomOutlineBean {
    public long offsetTimeStampMs;
}
