/*
 * Binds a scrollable list page that combines a refresh layout, a recycler view, a nested scroll
 * view and three included sub-layouts. inflate creates the tree, and bind resolves nine required
 * descendants in a fixed order. The header, footer and toolbar includes are converted into
 * SingleViewBinding, ImageTextItemBinding and ImageTextBinding, so their inner views are reached
 * through those objects and not through this class. Lookup stops at the first missing id, which is
 * reported by resource name in a NullPointerException; otherwise the constructor receives all ten
 * values.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.BetterNestedRecyclerView;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

public final class ScrollablePageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final SingleViewBinding headerBinding;

    @NonNull
    public final ImageTextItemBinding footerBinding;

    @NonNull
    public final BetterNestedRecyclerView recyclerView;

    @NonNull
    public final CustomSmartRefreshLayout refreshLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageTextBinding toolbarBinding;

    /**
     * Values are stored by position, so bind must keep this argument order. The two
     * ConstraintLayout parameters and the three nested bindings are easy to swap without a compile
     * error.
     */
    public ScrollablePageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ConstraintLayout contentLayout, @NonNull SingleViewBinding headerBinding,
            @NonNull ImageTextItemBinding footerBinding,
            @NonNull BetterNestedRecyclerView recyclerView,
            @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull NestedScrollView scrollView,
            @NonNull ImageView coverImage, @NonNull ImageTextBinding toolbarBinding) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.coverImage = coverImage;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollablePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout parameters. A true
        // attachToParent requires a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.bind_scrollable_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollablePageBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the current lookup, so after a break it names the first view
        // that was missing.
        missingId: {
            // The TextView stored as titleText is the one with R.id.action_button. Field names and
            // ids differ throughout this method, so follow the ids when editing the layout.
            id = R.id.action_button;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.content_layout_list_page;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The include's root is only located here and then handed to SingleViewBinding.bind.
            // Any exception from that call leaves this method before the footer and later views
            // are searched.
            id = R.id.include_view;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            SingleViewBinding binding_headerBinding = SingleViewBinding.bind(headerBinding);

            id = R.id.footer_include;
            View footerBinding = ViewBindings.findChildViewById(rootView, id);
            if (footerBinding == null) {
                break missingId;
            }
            ImageTextItemBinding binding_footerBinding = ImageTextItemBinding.bind(footerBinding);

            id = R.id.recyclerView;
            BetterNestedRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The NestedScrollView id is taken from a fully qualified R class rather than the
            // imported one.
            id = org.jaltavia.R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // R.id.sign_red_image supplies coverImage, and R.id.try_again below supplies the root
            // of the toolbar include.
            id = R.id.sign_red_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.try_again;
            View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBinding == null) {
                break missingId;
            }
            ImageTextBinding binding_toolbarBinding = ImageTextBinding.bind(toolbarBinding);

            // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
            return new ScrollablePageBinding((ConstraintLayout) rootView, titleText, contentLayout,
                    binding_headerBinding, binding_footerBinding, recyclerView, refreshLayout,
                    scrollView, coverImage, binding_toolbarBinding);
        }
        // getResourceName yields the full package:type/entry name for the message, and throws
        // Resources.NotFoundException for an id the resources do not contain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
