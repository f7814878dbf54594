/*
 * Holds typed references to eleven required children of a ConstraintLayout panel that is embedded
 * in other layouts rather than inflated on its own. It offers only bind, which AvatarListBinding
 * and DetailPanelBinding call on the host view they found. bind resolves each id in order and
 * constructs the holder once all succeed. A missing id throws a NullPointerException from here,
 * which surfaces through the bind of the enclosing layout.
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

public final class StatsPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from id second_text.
   */
  @NonNull
  public final TextView titleTv;

  /**
   * Typed as a plain View, so any view class at id guideline satisfies the lookup.
   */
  @NonNull
  public final View bottomGuideline;

  @NonNull
  public final ImageView coverIv;

  /**
   * Bound from badge_image, while badgeIv below comes from first_icon. Field names and ids do not
   * line up, so check bind before wiring either one.
   */
  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView tagIv;

  @NonNull
  public final ImageView badgeIv;

  @NonNull
  public final ImageView markIv;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final TextView tvName;

  /**
   * A CustomFontTextView; a plain TextView at custom_title would fail the typed assignment in
   * bind.
   */
  @NonNull
  public final CustomFontTextView countTv;

  public StatsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleTv,
      @NonNull View bottomGuideline, @NonNull ImageView coverIv, @NonNull ImageView iconIv,
      @NonNull TextView descTv, @NonNull ImageView tagIv, @NonNull ImageView badgeIv,
      @NonNull ImageView markIv, @NonNull ImageView arrowIv, @NonNull TextView tvName,
      @NonNull CustomFontTextView countTv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.bottomGuideline = bottomGuideline;
    this.coverIv = coverIv;
    this.iconIv = iconIv;
    this.descTv = descTv;
    this.tagIv = tagIv;
    this.badgeIv = badgeIv;
    this.markIv = markIv;
    this.arrowIv = arrowIv;
    this.tvName = tvName;
    this.countTv = countTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The given view must be the panel root itself, a ConstraintLayout, because the children are
   * searched below it and the root is cast at the end.
   */
  @NonNull
  public static StatsPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in the listed order; if both second_text and custom_title are missing, the
      // message names second_text.
      id = R.id.second_text;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // This id must match a view inside this panel.
      id = R.id.guideline;
      View bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.first_icon_item_detail;
      ImageView tagIv = ViewBindings.findChildViewById(rootView, id);
      if (tagIv == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView badgeIv = ViewBindings.findChildViewById(rootView, id);
      if (badgeIv == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView markIv = ViewBindings.findChildViewById(rootView, id);
      if (markIv == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.subtitle_text_item_detail;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.custom_title;
      CustomFontTextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      return new StatsPanelBinding((ConstraintLayout) rootView, titleTv, bottomGuideline, coverIv,
          iconIv, descTv, tagIv, badgeIv, markIv, arrowIv, tvName, countTv);
    }
    // id still holds the value of the failed lookup, and the resource name makes the message
    // readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
