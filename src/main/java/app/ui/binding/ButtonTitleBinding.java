/*
 * Binds the bind_button_title layout to three typed child views plus its ConstraintLayout root.
 * Both inflate overloads end in bind, which resolves action_button, title_view and title in that
 * order. It builds the holder only when all three exist; otherwise it throws a
 * NullPointerException carrying the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.jaltavia.R;

public final class ButtonTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under id action_button, not under an id named button.
   */
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView title;

  public ButtonTitleBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull TextView titleView, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.titleView = titleView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root is left unattached and its layout params
    // are not generated from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_button_title, parent, false);
    // When attaching, parent must be non-null; addView on a null parent throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and each stores its id before searching, so the thrown message names
    // the first id that fails.
    missingId: {
      id = R.id.action_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ButtonTitleBinding((ConstraintLayout) rootView, button, titleView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
