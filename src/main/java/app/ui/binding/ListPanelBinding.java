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

/**
 * Binds the list panel. It holds two ConstraintLayouts, a RecyclerView, three MaterialButtons, two
 * text views and an included header wrapped as StatsPanelBinding.
 */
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
    // Attach is false so that inflate returns the panel root, not the parent. The parent still
    // supplies layout params.
    View root = inflater.inflate(2131558796, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, 2131361861);
      if (listLayout == null) {
        id = 2131361861;
        break missingId;
      }
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, 2131361862);
      if (recyclerView == null) {
        id = 2131361862;
        break missingId;
      }
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, 2131362532);
      if (footerLayout == null) {
        id = 2131362532;
        break missingId;
      }
      // The included header is first looked up as a plain View. A missing include is then reported
      // by its own id before its contents are bound.
      View headerBarBinding = ViewBindings.findChildViewById(rootView, 2131363255);
      if (headerBarBinding == null) {
        id = 2131363255;
        break missingId;
      }
      // Any exception from StatsPanelBinding.bind escapes here, before countText and the later
      // children are checked.
      StatsPanelBinding binding_headerBarBinding = StatsPanelBinding.bind(headerBarBinding);
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, 2131363771);
      if (countText == null) {
        id = 2131363771;
        break missingId;
      }
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, 2131363840);
      if (actionButton == null) {
        id = 2131363840;
        break missingId;
      }
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, 2131363955);
      if (cancelButton == null) {
        id = 2131363955;
        break missingId;
      }
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, 2131364617);
      if (titleText == null) {
        id = 2131364617;
        break missingId;
      }
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, 2131365133);
      if (confirmButton == null) {
        id = 2131365133;
        break missingId;
      }
      // The root cast comes last, so a non-ConstraintLayout root throws ClassCastException only
      // after every child lookup succeeded.
      return new ListPanelBinding((ConstraintLayout) rootView, listLayout, recyclerView,
          footerLayout, binding_headerBarBinding, countText, actionButton, cancelButton,
          titleText, confirmButton);
    }
    // id names the first absent child in lookup order. If both the header include and
    // confirmButton are missing, the header is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
