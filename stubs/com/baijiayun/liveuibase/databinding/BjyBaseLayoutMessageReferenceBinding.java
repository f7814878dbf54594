// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_base_layout_message_reference.
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

public class BjyBaseLayoutMessageReferenceBinding {
    private final View root;
    public final TextView nameTv;
    public final TextView contentTv;

    private BjyBaseLayoutMessageReferenceBinding(View root) {
        this.root = root;
        nameTv = root.findViewById(R.id.name_tv);
        contentTv = root.findViewById(R.id.content_tv);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Missing views stay null here; generated bindings throw NullPointerException instead.
     */
    public static BjyBaseLayoutMessageReferenceBinding bind(View view) {
        return new BjyBaseLayoutMessageReferenceBinding(view);
    }
}
