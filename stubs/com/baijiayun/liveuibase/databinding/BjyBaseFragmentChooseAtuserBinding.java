// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_base_fragment_choose_atuser.
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.R;

public class BjyBaseFragmentChooseAtuserBinding {
    public final View root;
    public final View titleContainer;
    public final TextView dialogTitleTv;
    public final View dialogCloseContainer;
    public final RecyclerView recyclerView;
    public final View userSearchContainer;
    public final View closeIv;
    public final EditText userSearchEt;

    private BjyBaseFragmentChooseAtuserBinding(View root) {
        this.root = root;
        titleContainer = root.findViewById(R.id.title_container);
        dialogTitleTv = root.findViewById(R.id.dialog_title_tv);
        dialogCloseContainer = root.findViewById(R.id.dialog_close_container);
        recyclerView = root.findViewById(R.id.recycler_view);
        userSearchContainer = root.findViewById(R.id.user_search_container);
        closeIv = root.findViewById(R.id.close_iv);
        userSearchEt = root.findViewById(R.id.user_search_et);
    }

    /**
     * Unlike generated view bindings, which throw NullPointerException for a missing required
     * view, this bind leaves such a field null.
     */
    public static BjyBaseFragmentChooseAtuserBinding bind(View view) {
        return new BjyBaseFragmentChooseAtuserBinding(view);
    }
}
