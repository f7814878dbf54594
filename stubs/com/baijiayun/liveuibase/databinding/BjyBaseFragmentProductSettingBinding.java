// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_base_fragment_product_setting.
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.CompoundButton;

import com.baijiayun.liveuibase.R;

public class BjyBaseFragmentProductSettingBinding {
    private final View root;
    public final CompoundButton swPrice;
    public final View ivClose;

    private BjyBaseFragmentProductSettingBinding(View root) {
        this.root = root;
        swPrice = root.findViewById(R.id.sw_price);
        ivClose = root.findViewById(R.id.iv_close);
    }

    public View getRoot() {
        return root;
    }

    /**
     * A missing view gives a null field here; generated bindings throw instead.
     */
    public static BjyBaseFragmentProductSettingBinding bind(View view) {
        return new BjyBaseFragmentProductSettingBinding(view);
    }
}
