// Stand-in for the live SDK UI's (com.baijiayun) generated binding of bjy_show_fragment_shop_search.
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.R;

public class BjyShowFragmentShopSearchBinding {
    private final View root;
    public final View container;
    public final View ivSearchBack;
    public final EditText etSearchContent;
    public final View ivStartSearch;
    public final TextView tvSearchResultCount;
    public final View ivSearchEmptyIcon;
    public final View tvSearchEmptyDesc;
    public final RecyclerView recyclerSearchResult;

    private BjyShowFragmentShopSearchBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        ivSearchBack = root.findViewById(R.id.iv_search_back);
        etSearchContent = root.findViewById(R.id.et_search_content);
        ivStartSearch = root.findViewById(R.id.iv_start_search);
        tvSearchResultCount = root.findViewById(R.id.tv_search_result_count);
        ivSearchEmptyIcon = root.findViewById(R.id.iv_search_empty_icon);
        tvSearchEmptyDesc = root.findViewById(R.id.tv_search_empty_desc);
        recyclerSearchResult = root.findViewById(R.id.recycler_search_result);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Unlike generated bindings, which throw NullPointerException when a required view is missing,
     * this bind never checks, leaving such fields null.
     */
    public static BjyShowFragmentShopSearchBinding bind(View view) {
        return new BjyShowFragmentShopSearchBinding(view);
    }
}
