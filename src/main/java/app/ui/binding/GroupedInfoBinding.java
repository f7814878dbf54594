/*
 * Holds typed references to the views of the bind_grouped_info layout, among them two
 * ConstraintLayout Groups and a Guideline. bind looks up every view by id and stops with a
 * NullPointerException at the first one missing. It passes the root and the earlier views to the
 * constructor. It then assigns the last four to non-final fields on the new instance before
 * returning it. inflate inflates the layout and hands its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class GroupedInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Group primaryGroup;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final Group secondaryGroup;

  /** The update dialog's views, looked up by name after the positional ones. */
  @NonNull
  public TextView body1Text;

  /**
   * Like body1Text, this field and the two after it are neither final nor set by the constructor.
   * An instance created by calling the constructor directly keeps them null until they are
   * assigned; bind sets all four before returning.
   */
  @NonNull
  public TextView subtitleText;

  @NonNull
  public ImageView headerImage;

  @NonNull
  public TextView body2Text;

  /**
   * Parameters are positional and follow the lookup order in bind, not the field declaration
   * order; for example, overlayView comes second here.
   */
  public GroupedInfoBinding(@NonNull ConstraintLayout rootView, @NonNull View overlayView,
      @NonNull TextView titleText, @NonNull TextView descriptionText,
      @NonNull Group primaryGroup, @NonNull TextView priceText,
      @NonNull TextView originalPriceText, @NonNull Group secondaryGroup,
      @NonNull TextView badgeText, @NonNull ImageView iconImage, @NonNull TextView countText,
      @NonNull Guideline guideline) {
    this.rootLayout = rootView;
    this.titleText = titleText;
    this.primaryGroup = primaryGroup;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.badgeText = badgeText;
    this.iconImage = iconImage;
    this.countText = countText;
    this.guideline = guideline;
    this.overlayView = overlayView;
    this.descriptionText = descriptionText;
    this.secondaryGroup = secondaryGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GroupedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's root rather than parent, which bind needs;
    // attaching, if asked for, is done just below.
    View root = inflater.inflate(R.layout.bind_grouped_info, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupedInfoBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id" for the error below.
    int id;
    missingId: {
      // Lookups run in this order. Example: if bgView and negative_button are found but
      // action_button is not, id holds R.id.action_button and the exception names it.
      id = R.id.bgView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.primary_group;
      // A Group is a ConstraintLayout helper view, but it is found by id like any other child.
      Group primaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (primaryGroup == null) {
        break missingId;
      }

      id = R.id.price_text_grouped_info;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.original_price_text;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.secondary_group;
      Group secondaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondaryGroup == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.tv_more;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // These four lookups must also succeed before anything is constructed. A layout lacking any
      // one of them fails the whole bind, not just these fields.
      id = com.ximalaya.qiqi.android.R.id.body1_text;
      TextView body1Text = ViewBindings.findChildViewById(rootView, id);
      if (body1Text == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.header_image;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.body2_text;
      TextView body2Text = ViewBindings.findChildViewById(rootView, id);
      if (body2Text == null) {
        break missingId;
      }

      // The four extra fields are assigned right after construction and before the return, so no
      // caller of bind sees them unset.
      GroupedInfoBinding binding = new GroupedInfoBinding((ConstraintLayout) rootView, overlayView,
          titleText, descriptionText, primaryGroup, priceText, originalPriceText, secondaryGroup,
          badgeText, iconImage, countText, guideline);
      binding.body1Text = body1Text;
      binding.subtitleText = subtitleText;
      binding.headerImage = headerImage;
      binding.body2Text = body2Text;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
  }
}
