/*
 * Inflates or wraps the bind_list_panel layout and exposes its root, a list area with a
 * RecyclerView, a footer, a nested StatsPanelBinding, two text views and three MaterialButtons.
 * bind looks up each child by id in field order. The header is first found as a plain View and
 * then handed to StatsPanelBinding.bind, and only the resulting binding is kept. A failed lookup
 * stops the sequence and throws with the missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

@SuppressWarnings("all")
public final class ListPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Holds the nested binding built from the view found under R.id.view, not that view itself.
   */
  @NonNull
  public final StatsPanelBinding headerBinding;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final MaterialButton confirmButton;

  public ListPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout listLayout, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout footerLayout, @NonNull StatsPanelBinding headerBinding,
      @NonNull AppCompatTextView countText, @NonNull MaterialButton actionButton,
      @NonNull MaterialButton cancelButton, @NonNull AppCompatTextView titleText,
      @NonNull MaterialButton confirmButton) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
    this.headerBinding = headerBinding;
    this.countText = countText;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call so that it returns the layout root for bind.
    // attachToParent true requires a non-null parent because addView is then called on it.
    View root = inflater.inflate(R.layout.bind_list_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, R.id.list_layout);
      if (listLayout == null) {
        id = R.id.list_layout;
        break missingId;
      }
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view_list_panel);
      if (recyclerView == null) {
        id = R.id.recycler_view_list_panel;
        break missingId;
      }
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, R.id.footer_layout_list_panel);
      if (footerLayout == null) {
        id = R.id.footer_layout_list_panel;
        break missingId;
      }
      // Typed as View because its concrete class is left to the nested binding, which receives it
      // next.
      View headerBarBinding = ViewBindings.findChildViewById(rootView, R.id.view);
      if (headerBarBinding == null) {
        id = R.id.view;
        break missingId;
      }
      // The nested bind runs partway through the sequence, so anything it throws surfaces before
      // the five later lookups are tried.
      StatsPanelBinding binding_headerBarBinding = StatsPanelBinding.bind(headerBarBinding);
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, R.id.count_text_list_panel);
      if (countText == null) {
        id = R.id.count_text_list_panel;
        break missingId;
      }
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button_list_panel);
      if (actionButton == null) {
        id = R.id.action_button_list_panel;
        break missingId;
      }
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button_list_panel);
      if (cancelButton == null) {
        id = R.id.cancel_button_list_panel;
        break missingId;
      }
      // titleText is filled from the value_text id, not from a title id, so layout edits must keep
      // that id on this view.
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.value_text);
      if (titleText == null) {
        id = R.id.value_text;
        break missingId;
      }
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button_list_panel);
      if (confirmButton == null) {
        id = R.id.confirm_button_list_panel;
        break missingId;
      }
      // The root cast happens only after all nine lookups pass. A root of another type throws
      // ClassCastException here.
      return new ListPanelBinding((ConstraintLayout) rootView, listLayout, recyclerView,
          footerLayout, binding_headerBarBinding, countText, actionButton, cancelButton,
          titleText, confirmButton);
    }
    // Each break sets id before jumping, so exactly one id reaches this line: the first one found
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
