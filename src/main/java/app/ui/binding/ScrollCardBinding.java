/*
 * Binds bind_scroll_card, whose root is a ScrollView rather than a ConstraintLayout, so rootView
 * and getRoot use that type. inflate creates the tree and passes its root to bind. bind resolves
 * nine descendants in order: the container, card, inner layouts, texts and images. It constructs
 * the binding only when all nine are found, and otherwise ends with a NullPointerException naming
 * the first missing id. All fields are final and fixed once the binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ScrollCardBinding implements ViewBinding {
  /**
   * Typed as ScrollView; code that expects these bindings' roots to be ConstraintLayout does not
   * hold here.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView subtitleText;

  public ScrollCardBinding(@NonNull ScrollView rootView, @NonNull LinearLayout layoutContainer,
      @NonNull CardView cardView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout panelLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull ImageView badgeImage, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.panelLayout = panelLayout;
    this.footerLayout = footerLayout;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the ScrollView root itself; the parent, if given,
    // only lends layout params.
    View root = inflater.inflate(R.layout.bind_scroll_card, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.layout_container;
      // findChildViewById searches below each child of the root, so views nested inside the card
      // and inner layouts resolve from the ScrollView root, not only its direct children.
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.card_view_scroll_card;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_layout_scroll_card;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_text_scroll_card;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image_scroll_card;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.panel_layout;
      ConstraintLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout_scroll_card;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.icon_image_image_text;
      // badgeImage is looked up with R.id.icon_image_image_text, the same id ImageTextBinding uses
      // for its icon; the search here still covers only the views under this root.
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text_scroll_card;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The ScrollView cast comes after every lookup, so a root of another type fails here with
      // ClassCastException rather than on the missing-id path.
      return new ScrollCardBinding((ScrollView) rootView, layoutContainer, cardView, contentLayout,
          titleText, iconImage, panelLayout, footerLayout, badgeImage, subtitleText);
    }
    // For example, if panel_layout is found but footer_layout_scroll_card is not, the message
    // names footer_layout_scroll_card and the last two ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
