/*
 * Wraps an existing root ConstraintLayout that exposes no child views; bind is the only factory,
 * and it null-checks and casts the given view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SimpleLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public SimpleLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLayoutBinding bind(@NonNull View rootView) {
    // Null-checking before the cast makes a null root fail with a NullPointerException named
    // rootView; a root of another type throws ClassCastException on the cast that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleLayoutBinding((ConstraintLayout) rootView);
  }
}
