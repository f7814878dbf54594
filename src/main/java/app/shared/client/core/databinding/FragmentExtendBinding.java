/*
 * Binds the fragment_extend layout. inflate builds the tree without attaching, may add it to the
 * parent, then calls bind. bind finds the status bar, refresh layout, list, loading view and error
 * include in that order, and wraps the include with SingleViewBinding.bind rather than keeping the
 * raw view. A labelled block lets every failed lookup jump to one shared throw that names the id
 * last tried.
 */
package app.shared.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.SingleViewBinding;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;
import com.ximalaya.qiqi.android.view.LoadingView;

/**
 * View binding of res/layout/fragment_extend.xml (ExtendFragment): the status bar spacer, the
 * refreshable list, the loading view and the error include with its retry button.
 */
public final class FragmentExtendBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final SingleViewBinding errorLayout;

  private FragmentExtendBinding(@NonNull View rootView, @NonNull View statusBar,
      @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull LoadingView loadingView, @NonNull SingleViewBinding errorLayout) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below so bind always receives the layout's own root, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_extend, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtendBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.statusBar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      id = R.id.refreshLayout;
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.errorLayout;
      // The include is found as a plain View and later handed to SingleViewBinding.bind to build
      // the include's own binding.
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      return new FragmentExtendBinding(rootView, statusBar, refreshLayout, recyclerView,
          loadingView, SingleViewBinding.bind(errorLayout));
    }
    // Reached only through a break. For example, an absent loading view gives a name ending in
    // id/loadingView in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
