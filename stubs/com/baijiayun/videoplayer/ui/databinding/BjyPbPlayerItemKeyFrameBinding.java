// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_pb_player_item_key_frame.
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public class BjyPbPlayerItemKeyFrameBinding {
    private final View root;
    public final TextView keyframeTimeTv;
    public final TextView keyFrameNameTv;
    public final View openName;
    public final ImageView keyFrameImageIv;

    private BjyPbPlayerItemKeyFrameBinding(View root) {
        this.root = root;
        keyframeTimeTv = root.findViewById(R.id.keyframe_time_tv);
        keyFrameNameTv = root.findViewById(R.id.key_frame_name_tv);
        openName = root.findViewById(R.id.open_name);
        keyFrameImageIv = root.findViewById(R.id.key_frame_image_iv);
    }

    public View getRoot() {
        return root;
    }

    public static BjyPbPlayerItemKeyFrameBinding bind(View view) {
        return new BjyPbPlayerItemKeyFrameBinding(view);
    }
}
