/*
 * Binds the bind_main_tabs screen: a CoordinatorLayout root with an app bar, a collapsing toolbar,
 * a toolbar, tabs, a ViewPager2 and two included sub-layouts. inflate creates the tree and passes
 * its root to bind. bind resolves each id in turn, wraps the two includes in their own binding
 * classes, and either returns the full binding or throws naming the first id not found. The header
 * include goes to ItemDetailBinding.bind, so that included layout must also pass all of
 * ItemDetailBinding's lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ximalaya.qiqi.android.R;

public final class MainTabsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Built by ItemDetailBinding.bind from the view with id view, so it exposes that layout's twelve
   * typed children.
   */
  @NonNull
  public final ItemDetailBinding headerInclude;

  @NonNull
  public final SpacerBinding filterInclude;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ViewPager2 viewPager;

  public MainTabsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ItemDetailBinding headerInclude, @NonNull SpacerBinding filterInclude,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.headerInclude = headerInclude;
    this.filterInclude = filterInclude;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.collapsingToolbar = collapsingToolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; manual attachment below keeps root as the
    // inflated CoordinatorLayout.
    View root = inflater.inflate(R.layout.bind_main_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The header include is looked up by the id view, not by an id matching the field name
      // headerInclude.
      id = R.id.view;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // ItemDetailBinding.bind casts this view to ConstraintLayout and looks up its twelve
      // children, throwing with the inner id if one is absent. That happens before tab_layout and
      // the later ids here are checked.
      ItemDetailBinding binding_headerInclude = ItemDetailBinding.bind(headerInclude);

      id = R.id.filter_include;
      View filterInclude = ViewBindings.findChildViewById(rootView, id);
      if (filterInclude == null) {
        break missingId;
      }
      SpacerBinding binding_filterInclude = SpacerBinding.bind(filterInclude);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout bindings, this root must be a CoordinatorLayout for the cast
      // to succeed.
      return new MainTabsBinding((CoordinatorLayout) rootView, appBar, binding_headerInclude,
          binding_filterInclude, tabLayout, toolbar, collapsingToolbar, viewPager);
    }
    // A failure inside ItemDetailBinding.bind never reaches this line; that exception carries the
    // inner id from that class instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
