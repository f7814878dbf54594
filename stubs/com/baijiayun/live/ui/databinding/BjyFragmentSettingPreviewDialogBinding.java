// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_fragment_setting_preview_dialog.
package com.baijiayun.live.ui.databinding;

import android.view.View;

import com.baijiayun.live.ui.R;

public class BjyFragmentSettingPreviewDialogBinding {
    private final View root;
    public final View settingContainer;
    public final View closeIv;

    private BjyFragmentSettingPreviewDialogBinding(View root) {
        this.root = root;
        settingContainer = root.findViewById(R.id.setting_container);
        closeIv = root.findViewById(R.id.close_iv);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Missing views stay null here; a generated binding's bind throws NullPointerException
     * instead.
     */
    public static BjyFragmentSettingPreviewDialogBinding bind(View view) {
        return new BjyFragmentSettingPreviewDialogBinding(view);
    }
}
