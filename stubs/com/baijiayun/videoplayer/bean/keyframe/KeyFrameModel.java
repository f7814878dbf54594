// Stand-in for the playback SDK's (com.baijiayun) key frames of a recording: each frame's time
// ("H:M:S"), description and picture.
package com.baijiayun.videoplayer.bean.keyframe;

public class KeyFrameModel {
    public static class KeyFrameInfo extends KeyFrameBean {
        public String timeOffset;
        public String description;
        public String imageUrl;
    }
}
