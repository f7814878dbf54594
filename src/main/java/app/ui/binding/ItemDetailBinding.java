/*
 * Wraps an already inflated item-detail view tree, a ConstraintLayout root with twelve required
 * descendants, into typed fields. The class offers bind only, so the caller always supplies the
 * root. bind resolves the children one by one in declaration order and either returns a binding
 * with every field set or throws naming the first id it could not locate. MainTabsBinding passes
 * its header include to this bind, so that included layout must satisfy every lookup made here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.blive.R;
import com.talreto.common.android.lib.widget.CustomFontTextView;

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View headerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CustomFontTextView customTitleText;

  /**
   * Stores views resolved by bind; nothing is checked here, so direct callers must pass twelve
   * real descendants plus the root.
   */
  public ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View headerView,
      @NonNull TextView titleText, @NonNull View bottomDivider, @NonNull ImageView avatarImage,
      @NonNull ImageView badgeImage, @NonNull TextView nameText, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon, @NonNull ImageView fourthIcon,
      @NonNull TextView subtitleText, @NonNull CustomFontTextView customTitleText) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.titleText = titleText;
    this.bottomDivider = bottomDivider;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.nameText = nameText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.subtitleText = subtitleText;
    this.customTitleText = customTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id in id first, so the break that leaves this block carries the exact
    // id that was absent to the message below.
    missingId: {
      id = R.id.header_view;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // titleText is the view with id second_text.
      id = R.id.second_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This id comes from the com.baijiayun.blive R class. Whatever value
      // that class holds at build time decides which view binds as bottomDivider, and the layout
      // must carry that same id.
      id = R.id.guideline;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // firstIcon comes from first_icon_item_detail.
      id = R.id.first_icon_item_detail;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      // The next three icon fields shift by one against the ids: secondIcon is bound to
      // first_icon, thirdIcon to second_icon, and fourthIcon to third_icon.
      id = R.id.first_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_text_item_detail;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.custom_title;
      // The generic lookup inserts an unchecked cast to CustomFontTextView, so a view of any other
      // type under custom_title fails here with ClassCastException instead of the missing-view
      // exception.
      CustomFontTextView customTitleText = ViewBindings.findChildViewById(rootView, id);
      if (customTitleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. MainTabsBinding relies on this, because
      // it hands its found header view straight to bind.
      return new ItemDetailBinding((ConstraintLayout) rootView, headerView, titleText, bottomDivider,
          avatarImage, badgeImage, nameText, firstIcon, secondIcon, thirdIcon, fourthIcon,
          subtitleText, customTitleText);
    }
    // getResourceName returns the package:type/entry form of the failing id, which the message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
