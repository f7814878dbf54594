// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_fragment_video_preview.
package com.baijiayun.live.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.live.ui.R;

public class BjyFragmentVideoPreviewBinding {
    private final View root;
    public final FrameLayout cameraView;
    public final View startClassBtn;
    public final View beautyTv;
    public final View cameraSettingTv;

    private BjyFragmentVideoPreviewBinding(View root) {
        this.root = root;
        cameraView = root.findViewById(R.id.camera_view);
        startClassBtn = root.findViewById(R.id.start_class_btn);
        beautyTv = root.findViewById(R.id.beauty_tv);
        cameraSettingTv = root.findViewById(R.id.camera_setting_tv);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Nothing is checked here: a missing view stays null, where generated bind throws
     * NullPointerException.
     */
    public static BjyFragmentVideoPreviewBinding bind(View view) {
        return new BjyFragmentVideoPreviewBinding(view);
    }
}
