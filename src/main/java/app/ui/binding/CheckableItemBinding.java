/*
 * Holds typed references to the views of a checkable list item, found once by bind so callers can
 * skip repeated id lookups. bind looks up nine child views by id in a fixed order and stops at the
 * first one that is missing. In that case it throws an exception naming the missing view.
 * Otherwise it wraps the root and the nine children in one instance. getRoot returns the same root
 * view that was passed to bind, cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.jaltavia.R;

/**
 * Every field is final and set only in the constructor, so an instance never changes which views
 * it points to; binding another inflated view needs a new instance from bind.
 */
public final class CheckableItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatCheckBox selectCheckBox;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters come in a different order from the field declarations, and several share a type
   * (five TextViews, and two ConstraintLayouts counting the root). Swapped arguments would still
   * compile and put views in the wrong fields, so the call in bind must follow exactly this order.
   */
  public CheckableItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox selectCheckBox, @NonNull MaterialButton actionButton,
      @NonNull ImageView iconView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView noteText, @NonNull TextView priceText, @NonNull TextView statusText,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.selectCheckBox = selectCheckBox;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.noteText = noteText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout, because it is cast to one only after all lookups succeed.
   * Any other root type gives a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static CheckableItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below,
    // with id left at the lookup that failed. For example, if the checkbox and action button are
    // found but the icon is not, id still holds R.id.icon_view when the throw runs, and the later
    // six ids are never checked.
    missingId: {
      // The checkbox id is read from org.jaltavia.R. It must be the id this
      // layout assigns, or binding fails on the first lookup.
      id = R.id.checkbox;
      AppCompatCheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.content_layout_checkable_item;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_checkable_item;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text_checkable_item;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view, so every argument is non-null, as the
      // constructor's annotations require.
      return new CheckableItemBinding((ConstraintLayout) rootView, selectCheckBox, actionButton,
          iconView, contentLayout, noteText, priceText, statusText, subtitleText, titleText);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If the id
    // cannot be resolved in rootView's resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
