/*
 * Inflates or binds the card layout and holds its root plus ten child views as final fields. Both
 * inflate overloads funnel into bind, which resolves the children one by one in declaration order.
 * Reaching the constructor call needs every lookup to succeed; the first failure skips the rest
 * and becomes a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * An album cover card: the cover in a card, its border, corner images, a title and a
 * play-count container.
 */
public final class ItemCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView coverIv;

  /**
   * Typed as plain View, so the divider id may sit on any view class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Held as a LinearLayout, so the layout must declare this id on a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView caption;

  public ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull ImageView coverIv, @NonNull View divider, @NonNull ImageView badge,
      @NonNull ImageView thumbnail, @NonNull ImageView icon, @NonNull TextView title,
      @NonNull LinearLayout container, @NonNull TextView subtitle, @NonNull TextView caption) {
    this.rootView = rootView;
    this.card = card;
    this.coverIv = coverIv;
    this.divider = divider;
    this.badge = badge;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.title = title;
    this.container = container;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build the root's layout params from, so the root
    // is returned without them and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater; with it set, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.bind_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup so a break carries it out. For example, if card and
      // coverIv resolve but divider does not, id is R.id.divider and only that name is reported.
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.coverIv;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.container;
      // The generic lookup is cast on assignment, so a view with this id that is not a
      // LinearLayout throws ClassCastException rather than the missing-id exception.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new ItemCardBinding((ConstraintLayout) rootView, card, coverIv, divider, badge,
          thumbnail, icon, title, container, subtitle, caption);
    }
    // Only reached through a break; getResourceName gives the full resource name of the failed id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
