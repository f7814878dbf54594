/*
 * Binds an inflated error view and exposes its root and retry text view; bind uses the
 * labeled-block pattern even for one child, so a missing retryBtn yields the same missing-id
 * exception as the larger bindings.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * The network error include with its retry button.
 */
public final class NetworkErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView retryBtn;

  public NetworkErrorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView retryBtn) {
    this.rootView = rootView;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.retryBtn;
      // A view with this id that is not a TextView throws ClassCastException on assignment rather
      // than the missing-id exception.
      TextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new NetworkErrorBinding((ConstraintLayout) rootView, retryBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
