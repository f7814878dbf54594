/*
 * Holds typed references to the bind_refresh_list2 layout's root ConstraintLayout, a RecyclerView
 * and a SmartRefreshLayout. It also holds a nested StatsPanelBinding built from an included view.
 * inflate inflates the layout and calls bind on its root. bind looks up the views in order and
 * throws a NullPointerException naming the first one missing.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ximalaya.qiqi.android.R;

public final class RefreshListBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StatsPanelBinding includedBinding;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public RefreshListBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull StatsPanelBinding includedBinding,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootLayout = rootView;
    this.recyclerView = recyclerView;
    this.includedBinding = includedBinding;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RefreshListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's root rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.bind_refresh_list2, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding2 bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.recycler_view_refresh_list2;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The included view is first found under R.id.view like any other child, so its absence is
      // reported with that id.
      id = R.id.view;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      // This runs before refresh_layout_refresh_list2 is looked up, so it is called even when that
      // later view turns out to be missing.
      StatsPanelBinding includedBinding = StatsPanelBinding.bind(includedView);

      id = R.id.refresh_layout_refresh_list2;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new RefreshListBinding2((ConstraintLayout) rootView, recyclerView, includedBinding,
          refreshLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
  }
}
