/*
 * Binds a layout that holds a confirm button, an included panel, an options container and a
 * ScrollView. bind finds each of these by id in that order and wraps the included view in
 * StatsPanelBinding. It throws a NullPointerException with the resource name of the first missing
 * id. inflate builds the tree and always passes its root through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the action_button_button_recycler id.
   */
  @NonNull
  public final MaterialButton confirmButton;

  /**
   * Holds a nested binding built by StatsPanelBinding.bind from the view under the view id, not
   * the raw view.
   */
  @NonNull
  public final StatsPanelBinding includeWxview;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final ScrollView scrollView;

  public ScrollFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull StatsPanelBinding includeWxview,
      @NonNull LinearLayout optionsContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.includeWxview = includeWxview;
    this.optionsContainer = optionsContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView after inflation.
   */
  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_scroll_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.action_button_button_recycler;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Fetched as a plain View because it is the root of an included layout, which is wrapped in
      // the next statement.
      id = R.id.view;
      View includeWxview = ViewBindings.findChildViewById(rootView, id);
      if (includeWxview == null) {
        break missingId;
      }
      StatsPanelBinding binding_includeWxview = StatsPanelBinding.bind(includeWxview);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Runs only when all four lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ScrollFormBinding((ConstraintLayout) rootView, confirmButton,
          binding_includeWxview, optionsContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
