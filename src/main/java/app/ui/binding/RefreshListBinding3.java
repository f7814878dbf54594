/*
 * Binds a refreshable list screen whose layout and view ids are all read from
 * com.baijiayun.live.ui.R. inflate builds R.layout.bind_refresh_list3 and passes it to bind. bind
 * looks up eight views in order and wraps four of them in nested binding classes: emptyState,
 * loadingState, errorState and footerState. It then returns one instance or throws, naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

public final class RefreshListBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  /**
   * emptyState, footerState, errorState and loadingState hold nested binding objects, not views.
   * Each is built by its own class's bind from the view found at its id.
   */
  @NonNull
  public final ImageIncludeBinding emptyState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SimpleImageBinding footerState;

  @NonNull
  public final StatsPanelBinding errorState;

  @NonNull
  public final SimpleLayoutBinding loadingState;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView listView;

  /**
   * Parameter order differs from the field declaration order and must match the call in bind. The
   * four nested bindings have distinct types, so swapping them fails to compile. dividerView,
   * progressBar, refreshLayout and listView do not share a type with each other either, but View
   * accepts any view, so the order still needs care.
   */
  public RefreshListBinding3(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull ImageIncludeBinding emptyState, @NonNull SimpleLayoutBinding loadingState,
      @NonNull StatsPanelBinding errorState, @NonNull ProgressBar progressBar,
      @NonNull SimpleImageBinding footerState, @NonNull CustomSmartRefreshLayout refreshLayout,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.emptyState = emptyState;
    this.loadingState = loadingState;
    this.errorState = errorState;
    this.progressBar = progressBar;
    this.footerState = footerState;
    this.refreshLayout = refreshLayout;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true,
   * which needs a non-null parent. The root is bound either way.
   */
  @NonNull
  public static RefreshListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_refresh_list3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding3 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each nested bind call runs right after its own lookup. So a failure inside one of them
    // happens before later ids, such as R.id.loading_view and R.id.refreshLayout, are checked.
    missingId: {
      id = R.id.divider_view_refresh_list3;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.header_binding;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      ImageIncludeBinding binding_emptyState = ImageIncludeBinding.bind(emptyState);

      id = R.id.toolbar_binding;
      View loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }
      SimpleLayoutBinding binding_loadingState = SimpleLayoutBinding.bind(loadingState);

      id = R.id.view;
      View errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }
      StatsPanelBinding binding_errorState = StatsPanelBinding.bind(errorState);

      id = R.id.loading_view;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.footer_binding;
      View footerState = ViewBindings.findChildViewById(rootView, id);
      if (footerState == null) {
        break missingId;
      }
      SimpleImageBinding binding_footerState = SimpleImageBinding.bind(footerState);

      // This id comes from com.baijiayun.live.ui.R and must match the id in this
      // layout.
      id = R.id.refreshLayout;
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_recycler_list2;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // By this point all eight lookups and the four nested bind calls have succeeded. The cast
      // requires rootView to be a ConstraintLayout.
      return new RefreshListBinding3((ConstraintLayout) rootView, dividerView,
          binding_emptyState, binding_loadingState, binding_errorState, progressBar,
          binding_footerState, refreshLayout, listView);
    }
    // id holds the lookup that broke out of the block, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
