/*
 * Wraps an inflated header view and exposes its back button as a typed field. The constructor is
 * private, so bind is the only way to get an instance: it looks the button up once, fails fast
 * with the button's resource name, and casts the root to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * Binding of the header bar included at the top of the login screens: its root and back button.
 */
public final class HeaderBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  private HeaderBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBarBinding bind(@NonNull View rootView) {
    ImageView backBtn = ViewBindings.findChildViewById(rootView, R.id.back_btn);
    if (backBtn == null) {
      // Reached only when no child carries back_btn; turning the numeric id into its resource name
      // makes the exception say which view the layout lacks.
      String missingId = rootView.getResources().getResourceName(R.id.back_btn);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new HeaderBarBinding((ConstraintLayout) rootView, backBtn);
  }
}
