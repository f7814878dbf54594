/*
 * Inflates or wraps the bind_refresh_shimmer layout and exposes its root, two ConstraintLayouts, a
 * RecyclerView, a CustomSmartRefreshLayout, a ShimmerLayout and four nested bindings. bind
 * resolves every child by id in field order. Each included section is found as a plain View and
 * passed straight to its own binding class, so the nested binds interleave with the plain lookups.
 * Only the nested bindings are stored, not the views they were built from. The first lookup that
 * returns null stops the sequence and throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

@SuppressWarnings("all")
public final class RefreshShimmerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageTextBinding emptyStateBinding;

  /**
   * headerBarBinding is built from toolbar_binding, footerBarBinding from section and
   * toolbarBinding from try_again, so these field names do not match the layout ids they come
   * from.
   */
  @NonNull
  public final SimpleLayoutBinding headerBarBinding;

  @NonNull
  public final SimpleRowBinding footerBarBinding;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  @NonNull
  public final SingleViewBinding toolbarBinding;

  public RefreshShimmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageTextBinding emptyStateBinding,
      @NonNull SimpleLayoutBinding headerBarBinding,
      @NonNull SimpleRowBinding footerBarBinding, @NonNull ConstraintLayout listLayout,
      @NonNull RecyclerView recyclerView, @NonNull CustomSmartRefreshLayout refreshLayout,
      @NonNull ShimmerLayout shimmerLayout, @NonNull SingleViewBinding toolbarBinding) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyStateBinding = emptyStateBinding;
    this.headerBarBinding = headerBarBinding;
    this.footerBarBinding = footerBarBinding;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.shimmerLayout = shimmerLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so its result is the layout root that bind needs. When
    // attachToParent is true, addView is called on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.bind_refresh_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshShimmerBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.layout_album);
      if (contentLayout == null) {
        id = R.id.layout_album;
        break missingId;
      }
      View emptyStateBinding = ViewBindings.findChildViewById(rootView, R.id.empty_state_binding);
      if (emptyStateBinding == null) {
        id = R.id.empty_state_binding;
        break missingId;
      }
      // This nested bind runs before the header lookup, so anything it throws ends binding before
      // the later ids are checked.
      ImageTextBinding binding_emptyStateBinding = ImageTextBinding.bind(emptyStateBinding);
      View headerBarBinding = ViewBindings.findChildViewById(rootView, R.id.toolbar_binding);
      if (headerBarBinding == null) {
        id = R.id.toolbar_binding;
        break missingId;
      }
      SimpleLayoutBinding binding_headerBarBinding = SimpleLayoutBinding.bind(headerBarBinding);
      View footerBarBinding = ViewBindings.findChildViewById(rootView, R.id.section);
      if (footerBarBinding == null) {
        id = R.id.section;
        break missingId;
      }
      SimpleRowBinding binding_footerBarBinding = SimpleRowBinding.bind(footerBarBinding);
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout_list_page);
      if (listLayout == null) {
        id = R.id.content_layout_list_page;
        break missingId;
      }
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, R.id.refresh_layout);
      if (refreshLayout == null) {
        id = R.id.refresh_layout;
        break missingId;
      }
      // shimmerLayout is read from sign_red_image and must be a ShimmerLayout there. The generic
      // lookup returns it as that type unchecked, so a view of a different class under this id
      // fails with ClassCastException.
      ShimmerLayout shimmerLayout = ViewBindings.findChildViewById(rootView, R.id.sign_red_image);
      if (shimmerLayout == null) {
        id = R.id.sign_red_image;
        break missingId;
      }
      View toolbarBinding = ViewBindings.findChildViewById(rootView, R.id.try_again);
      if (toolbarBinding == null) {
        id = R.id.try_again;
        break missingId;
      }
      SingleViewBinding binding_toolbarBinding = SingleViewBinding.bind(toolbarBinding);
      // Ten references are handed over. The root is cast to ConstraintLayout only here, after
      // every lookup and nested bind has succeeded.
      return new RefreshShimmerBinding((ConstraintLayout) rootView, contentLayout,
          binding_emptyStateBinding, binding_headerBarBinding, binding_footerBarBinding,
          listLayout, recyclerView, refreshLayout, shimmerLayout, binding_toolbarBinding);
    }
    // id holds the first missing id, because each branch assigns it just before breaking out of
    // the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
