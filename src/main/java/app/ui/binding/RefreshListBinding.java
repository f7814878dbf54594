/*
 * Binds a ConstraintLayout screen made of an ImageView, three nested bindings built from included
 * layouts, a CustomSmartRefreshLayout, a RecyclerView and two plain Views. inflate builds the tree
 * from bind_refresh_list and hands the root to bind. bind resolves the children in field order.
 * For each include, bind first finds its root view and then builds the nested binding from it. The
 * first child it cannot find ends the process with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

public final class RefreshListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    /**
     * This and the next two fields hold nested bindings, not views. Callers reach the included
     * layouts' views through these objects.
     */
    @NonNull
    public final ImageIncludeBinding headerBinding;

    @NonNull
    public final SimpleLayoutBinding toolbarBinding;

    @NonNull
    public final SimpleImageBinding footerBinding;

    @NonNull
    public final CustomSmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final View spacerView;

    public RefreshListBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ImageView iconView, @NonNull ImageIncludeBinding headerBinding,
                              @NonNull SimpleLayoutBinding toolbarBinding,
                              @NonNull SimpleImageBinding footerBinding,
                              @NonNull CustomSmartRefreshLayout refreshLayout,
                              @NonNull RecyclerView recyclerView, @NonNull View placeholderView,
                              @NonNull View spacerView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.headerBinding = headerBinding;
        this.toolbarBinding = toolbarBinding;
        this.footerBinding = footerBinding;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.placeholderView = placeholderView;
        this.spacerView = spacerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // false lets inflate return the new root for bind. The parent only lends its LayoutParams.
        View root = inflater.inflate(R.layout.bind_refresh_list, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RefreshListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // Lookups run from bgIv through spacer_view in field order. Each nested binding is built
        // as soon as its include root is found, so its own checks run before the later ids are
        // searched.
        missingId: {
            id = R.id.bgIv;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.header_binding;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // The local headerBinding is the include's root View. The __ suffix separates the
            // nested binding built from it, which is what the field stores.
            ImageIncludeBinding headerBinding__ = ImageIncludeBinding.bind(headerBinding);

            id = R.id.toolbar_binding;
            View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBinding == null) {
                break missingId;
            }
            SimpleLayoutBinding toolbarBinding__ = SimpleLayoutBinding.bind(toolbarBinding);

            id = R.id.footer_binding;
            View footerBinding = ViewBindings.findChildViewById(rootView, id);
            if (footerBinding == null) {
                break missingId;
            }
            SimpleImageBinding footerBinding__ = SimpleImageBinding.bind(footerBinding);

            id = R.id.refreshLayout;
            // The result is cast to CustomSmartRefreshLayout on assignment. A view of another
            // class with this id throws ClassCastException.
            CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view_recycler_list2;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.divider_view_profile_detail;
            // The view under divider_view_profile_detail fills placeholderView. Only its presence
            // is checked, not its class.
            View placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = R.id.spacer_view;
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }

            // The constructor takes the three nested bindings, not their root Views.
            return new RefreshListBinding((ConstraintLayout) rootView, iconView, headerBinding__,
                    toolbarBinding__, footerBinding__, refreshLayout, recyclerView, placeholderView,
                    spacerView);
        }
        // The message gives the package:id/entry name of the first id that was absent, such as one
        // ending in id/refreshLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
