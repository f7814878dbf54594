/*
 * Binds bind_shimmer_list, a ConstraintLayout root that holds inner layouts, a nested recycler
 * view, a refresh layout, a shimmer layout and several included layouts, each exposed as its own
 * nested binding. inflate creates the tree and passes the root to bind. bind resolves nine ids in
 * a fixed order, wrapping each include with its binding's bind as soon as it is found, then calls
 * the constructor. The constructor fills one more nested binding, footerLayout, through its own
 * lookup, using ids from a different R class than the one imported for bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.BetterNestedRecyclerView;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class ShimmerListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Nested binding over the include found by R.id.content_include.
   */
  @NonNull
  public final SingleViewBinding headerInclude;

  /**
   * Nested binding over the include found by R.id.section; footerLayout below is a second
   * SimpleRowBinding over a different view.
   */
  @NonNull
  public final SimpleRowBinding footerInclude;

  @NonNull
  public final StatsPanelBinding titleInclude;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final BetterNestedRecyclerView recyclerView;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  /**
   * Nested binding over the include found by R.id.try_again, built with ImageTextBinding.bind.
   */
  @NonNull
  public final ImageTextBinding statusInclude;

  /**
   * Not a constructor parameter: the constructor derives it from rootView by R.id.footerLayout and
   * binds it as a SimpleRowBinding, so it sits outside bind's missing-id checks.
   */
  @NonNull
  public final SimpleRowBinding footerLayout;

  public ShimmerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull SingleViewBinding headerInclude,
      @NonNull SimpleRowBinding footerInclude, @NonNull StatsPanelBinding titleInclude,
      @NonNull ConstraintLayout listLayout, @NonNull BetterNestedRecyclerView recyclerView,
      @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull ShimmerLayout shimmerLayout,
      @NonNull ImageTextBinding statusInclude) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerInclude = headerInclude;
    this.footerInclude = footerInclude;
    this.titleInclude = titleInclude;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.shimmerLayout = shimmerLayout;
    this.statusInclude = statusInclude;
    // rootView here is the constructor's parameter, so constructing the binding directly with
    // another root also changes where this footer is looked up.
    this.footerLayout = SimpleRowBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.footerLayout));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root, not the parent, so bind receives the layout's own
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.bind_shimmer_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true would fail at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.layout_album;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_include;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // Each include is wrapped as soon as it is found, so its nested bind runs before the later
      // ids in this block are checked.
      SingleViewBinding binding_headerInclude = SingleViewBinding.bind(headerInclude);

      id = R.id.section;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      SimpleRowBinding binding_footerInclude = SimpleRowBinding.bind(footerInclude);

      id = R.id.view;
      View titleInclude = ViewBindings.findChildViewById(rootView, id);
      if (titleInclude == null) {
        break missingId;
      }
      StatsPanelBinding binding_titleInclude = StatsPanelBinding.bind(titleInclude);

      id = R.id.content_layout_list_page;
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      BetterNestedRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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
      View statusInclude = ViewBindings.findChildViewById(rootView, id);
      if (statusInclude == null) {
        break missingId;
      }
      // ImageTextBinding.bind casts the include's root to ConstraintLayout, so an include whose
      // root is another type fails there with ClassCastException.
      ImageTextBinding binding_statusInclude = ImageTextBinding.bind(statusInclude);

      return new ShimmerListBinding((ConstraintLayout) rootView, contentLayout,
          binding_headerInclude, binding_footerInclude, binding_titleInclude, listLayout,
          recyclerView, refreshLayout, shimmerLayout, binding_statusInclude);
    }
    // For example, if every lookup up to refresh_layout succeeds but sign_red_image is missing,
    // the message names sign_red_image and try_again is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
