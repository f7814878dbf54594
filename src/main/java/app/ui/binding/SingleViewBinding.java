/*
 * Binds a layout whose only required child is the view under R.id.action_button_button_panel,
 * which is stored as dividerView. The constructor looks up four more views by id itself. No
 * inflate methods exist here, so callers inflate the layout elsewhere and pass its root to bind,
 * which throws a NullPointerException if the required child is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class SingleViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final android.view.View retryButton;

  @NonNull
  public final android.widget.TextView tvHeadBarTitle;

  @NonNull
  public final android.view.View scanButton;

  @NonNull
  public final android.widget.TextView disclaimerText;

  /**
   * The four lookups below run inside the constructor, so those fields are set whether the
   * instance comes from bind or from a direct constructor call.
   */
  public SingleViewBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView) {
    this.rootLayout = rootView;
    this.dividerView = dividerView;
    this.retryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.retryButton);
    this.tvHeadBarTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.tvHeadBarTitle);
    this.scanButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.scanButton);
    this.disclaimerText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.disclaimerText);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SingleViewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id" for the error below.
    int id;
    missingId: {
      // If this id is missing, the exception names it and the constructor, with its four lookups,
      // is never reached.
      id = R.id.action_button_button_panel;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new SingleViewBinding((ConstraintLayout) rootView, dividerView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
  }
}
