/*
 * Binds the bind_list_screen layout, a ConstraintLayout root with a title, three included
 * sections, a list area with recycler, scroll and refresh views, a shimmer placeholder and an
 * included empty-state section. inflate inflates the layout and calls bind. bind fetches the
 * eleven required children in a fixed order and wraps each included section in its own binding
 * class as soon as it is found. The first absent child stops the search, and its id is reported
 * through a NullPointerException. Only the three-argument inflate exists, so callers always state
 * the parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    /**
     * headerSection, footerSection, tabsSection and emptySection hold nested binding objects built
     * by bind, not the section views themselves.
     */
    @NonNull
    public final SingleViewBinding headerSection;

    @NonNull
    public final SimpleRowBinding footerSection;

    @NonNull
    public final StatsPanelBinding tabsSection;

    @NonNull
    public final ConstraintLayout listContainer;

    @NonNull
    public final BetterNestedRecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CustomSmartRefreshLayout refreshLayout;

    @NonNull
    public final ShimmerLayout shimmerLayout;

    @NonNull
    public final ImageTextBinding emptySection;

    public ListScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
            @NonNull SingleViewBinding headerSection, @NonNull SimpleRowBinding footerSection,
            @NonNull StatsPanelBinding tabsSection, @NonNull ConstraintLayout listContainer,
            @NonNull BetterNestedRecyclerView recyclerView, @NonNull NestedScrollView scrollView,
            @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull ShimmerLayout shimmerLayout,
            @NonNull ImageTextBinding emptySection) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.headerSection = headerSection;
        this.footerSection = footerSection;
        this.tabsSection = tabsSection;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.refreshLayout = refreshLayout;
        this.shimmerLayout = shimmerLayout;
        this.emptySection = emptySection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent's layout params while
        // keeping the returned view the root; a true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.bind_list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            // Lookups run in this order, so the reported id is the earliest missing one; with both
            // layout_album and action_button absent, for example, the error names layout_album.
            id = R.id.layout_album;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.action_button;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.content_include;
            View headerSection = ViewBindings.findChildViewById(rootView, id);
            if (headerSection == null) {
                break missingId;
            }
            // Wrapping happens before the next lookup, so an exception thrown inside
            // SingleViewBinding.bind stops the remaining lookups.
            SingleViewBinding binding_headerSection = SingleViewBinding.bind(headerSection);

            id = R.id.section;
            View footerSection = ViewBindings.findChildViewById(rootView, id);
            if (footerSection == null) {
                break missingId;
            }
            SimpleRowBinding binding_footerSection = SimpleRowBinding.bind(footerSection);

            id = R.id.view;
            View tabsSection = ViewBindings.findChildViewById(rootView, id);
            if (tabsSection == null) {
                break missingId;
            }
            StatsPanelBinding binding_tabsSection = StatsPanelBinding.bind(tabsSection);

            id = R.id.content_layout_list_page;
            ConstraintLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            BetterNestedRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // This id comes from a different R class than the other lookups in this method.
            id = org.jaltavia.R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.sign_red_image;
            ShimmerLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }

            id = R.id.try_again;
            View emptySection = ViewBindings.findChildViewById(rootView, id);
            if (emptySection == null) {
                break missingId;
            }
            ImageTextBinding binding_emptySection = ImageTextBinding.bind(emptySection);

            // Arguments are positional in the constructor's order; contentLayout and listContainer
            // are both ConstraintLayout, so swapping them would still compile.
            return new ListScreenBinding((ConstraintLayout) rootView, contentLayout, titleText, binding_headerSection, binding_footerSection, binding_tabsSection, listContainer, recyclerView, scrollView, refreshLayout, shimmerLayout, binding_emptySection);
        }
        // Reached only through a break, with id still holding the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
