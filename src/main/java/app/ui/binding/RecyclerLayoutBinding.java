/*
 * Inflates or wraps the bind_recycler_layout layout and exposes its ConstraintLayout root and a
 * single RecyclerView found by id. bind throws instead of returning a binding when that child is
 * absent.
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

@SuppressWarnings("all")
public final class RecyclerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root LayoutParams from that parent
    // and keeps the returned view the layout root. addView does the attaching when it is
    // requested.
    View root = inflater.inflate(R.layout.bind_recycler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its resource name.
    int id;
    missingId: {
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }
      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException.
      return new RecyclerLayoutBinding((ConstraintLayout) rootView, recyclerView);
    }
    // The label and this local can both be named missingId, since labels live in their own
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
