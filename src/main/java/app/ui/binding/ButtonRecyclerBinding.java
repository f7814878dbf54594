/*
 * Binds the bind_button_recycler layout and exposes its text views, buttons, list and an included
 * stats panel as final fields. inflate creates the tree and passes its root to bind. bind looks up
 * eight children in a fixed order and turns the included panel into a nested StatsPanelBinding as
 * soon as it is found. The constructor runs only after every lookup succeeds; otherwise a
 * NullPointerException naming the first missing id is thrown.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

public final class ButtonRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * A nested binding for an included layout. Callers reach the panel's views through its own
   * fields or its getRoot, not as a plain view of this layout.
   */
  @NonNull
  public final StatsPanelBinding titleInclude;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Button cancelButton;

  public ButtonRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView descriptionText,
      @NonNull MaterialButton actionButton, @NonNull StatsPanelBinding titleInclude,
      @NonNull RecyclerView itemsList, @NonNull TextView footerText,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.actionButton = actionButton;
    this.titleInclude = titleInclude;
    this.itemsList = itemsList;
    this.footerText = footerText;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens below so that the
    // inflated root, not the parent, is bound.
    View root = inflater.inflate(R.layout.bind_button_recycler, parent, false);
    if (attachToParent) {
      // This call needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.title_text_button_recycler;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bbb;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.action_button_button_recycler;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.view;
      // The include is first found as a plain View under R.id.view and then handed to
      // StatsPanelBinding.bind. What happens when that layout's own children are missing is
      // decided in that class, not by the missing-id path below.
      View titleInclude = ViewBindings.findChildViewById(rootView, id);
      if (titleInclude == null) {
        break missingId;
      }
      StatsPanelBinding binding_titleInclude = StatsPanelBinding.bind(titleInclude);

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.footer_text_button_recycler;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups have succeeded, so a root that is not a
      // ConstraintLayout passes every check and then fails here with ClassCastException.
      return new ButtonRecyclerBinding((ConstraintLayout) rootView, titleText, subtitleText,
          descriptionText, actionButton, binding_titleInclude, itemsList, footerText, cancelButton);
    }
    // For example, if the first four lookups succeed but R.id.view is absent, the message carries
    // that resource name and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
