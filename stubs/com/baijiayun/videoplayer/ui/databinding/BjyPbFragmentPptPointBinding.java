// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_pb_fragment_ppt_point.
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.R;

public class BjyPbFragmentPptPointBinding {
    public final View root;
    public final RecyclerView recyclerView;

    private BjyPbFragmentPptPointBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static BjyPbFragmentPptPointBinding bind(View view) {
        return new BjyPbFragmentPptPointBinding(view);
    }
}
