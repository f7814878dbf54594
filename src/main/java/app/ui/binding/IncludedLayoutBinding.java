/*
 * Wraps the root of an included layout and looks up no children; bind rejects null with an
 * exception naming the parameter and casts the root to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the profile screen's include; callers use only its root.
 */
public final class IncludedLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public IncludedLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root class other than ConstraintLayout or a subclass fails here with ClassCastException.
    return new IncludedLayoutBinding((ConstraintLayout) rootView);
  }
}
