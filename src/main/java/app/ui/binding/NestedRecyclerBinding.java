/*
 * Binds the bind_nested_recycler layout: two NestedScrollableHost containers and two RecyclerViews
 * under a ConstraintLayout root. inflate passes the new tree to bind, which resolves
 * layout_content, recyclerView, recycler_view_nested_recycler and recycler_view_main in that
 * order. It builds the holder only if all four exist. The first absent id aborts binding with a
 * NullPointerException naming it.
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
import com.talreto.common.android.lib.widget.NestedScrollableHost;

public final class NestedRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollableHost layoutContent;

  /**
   * Holds the view with resource id recyclerView, which is a different view from the field named
   * recyclerView below.
   */
  @NonNull
  public final RecyclerView mRvLrcContent;

  /**
   * Holds recycler_view_nested_recycler; do not confuse it with the recyclerView id bound to
   * mRvLrcContent.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as NestedScrollableHost and found at recycler_view_main, so that view must be a
   * NestedScrollableHost or a subclass.
   */
  @NonNull
  public final NestedScrollableHost recyclerViewMain;

  public NestedRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollableHost layoutContent, @NonNull RecyclerView mRvLrcContent,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollableHost recyclerViewMain) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.mRvLrcContent = mRvLrcContent;
    this.recyclerView = recyclerView;
    this.recyclerViewMain = recyclerViewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_nested_recycler, parent, false);
    // Attaching needs a non-null parent; a null one makes addView throw before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_content;
      NestedScrollableHost layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView mRvLrcContent = ViewBindings.findChildViewById(rootView, id);
      if (mRvLrcContent == null) {
        break missingId;
      }

      id = R.id.recycler_view_nested_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_main;
      NestedScrollableHost recyclerViewMain = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMain == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new NestedRecyclerBinding((ConstraintLayout) rootView, layoutContent, mRvLrcContent,
          recyclerView, recyclerViewMain);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
