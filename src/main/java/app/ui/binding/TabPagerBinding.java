/*
 * Binds the bind_tab_pager layout, a ConstraintLayout root with a custom tab layout, an included
 * section bound as StatsPanelBinding, a FrameLayout and a ViewPager2. The single inflate method
 * inflates the layout and passes the root to bind. bind looks up the four children in order and
 * wraps the included section in its own binding right after finding it. The first missing child
 * ends the search with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.container.redemption.CustomTabLayout;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CustomTabLayout tabLayout;

    @NonNull
    public final StatsPanelBinding toolbarSection;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ViewPager2 pager;

    public TabPagerBinding(@NonNull ConstraintLayout rootView,
            @NonNull CustomTabLayout tabLayout, @NonNull StatsPanelBinding toolbarSection,
            @NonNull FrameLayout frameContainer, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.toolbarSection = toolbarSection;
        this.frameContainer = frameContainer;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent provide layout params while the
        // inflated root is returned; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.bind_tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.tab_layout_tab_pager;
            CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The included section is found under R.id.view, the same id ListScreenBinding uses
            // for its StatsPanelBinding section.
            id = R.id.view;
            View toolbarSection = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSection == null) {
                break missingId;
            }
            // Wrapping happens before frame_container is looked up, so an exception inside
            // StatsPanelBinding.bind skips the remaining lookups.
            StatsPanelBinding binding_toolbarSection = StatsPanelBinding.bind(toolbarSection);

            id = R.id.frame_container;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new TabPagerBinding((ConstraintLayout) rootView, tabLayout, binding_toolbarSection, frameContainer, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
