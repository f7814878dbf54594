/*
 * Wraps a view the caller already has as the section binding. There is no inflate here: bind
 * rejects null with a NullPointerException and casts the view to ConstraintLayout, which getRoot
 * then returns.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the list page's section include; callers use only its root.
 */
public final class SectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public SectionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SectionBinding((ConstraintLayout) rootView);
  }
}
