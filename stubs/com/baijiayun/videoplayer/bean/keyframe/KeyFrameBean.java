// Stand-in for the playback SDK's (com.baijiayun) key frame list item.
package com.baijiayun.videoplayer.bean.keyframe;

public class KeyFrameBean {
}
