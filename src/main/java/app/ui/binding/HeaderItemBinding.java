/*
 * Gives typed access to a header item's views: three text views, three icons, a custom-font title,
 * a guideline view and an inner content layout. bind finds each view by id under the given root in
 * a fixed order and throws a NullPointerException naming the first absent id. Otherwise it builds
 * the object through the constructor. Its R import differs from the sibling binding classes, so
 * these ids resolve against that package's resources.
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

public final class HeaderItemBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CustomFontTextView customTitle;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView firstText;

  /**
   * Typed as plain View, so any view class placed under this id passes the lookup.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdText;

  /**
   * Positional parameters in lookup order; the three TextViews and three ImageViews each share a
   * type, so swapped arguments compile and bind the wrong views.
   */
  public HeaderItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull View guideline, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon,
      @NonNull CustomFontTextView customTitle, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.customTitle = customTitle;
    this.firstIcon = firstIcon;
    this.firstText = firstText;
    this.guideline = guideline;
    this.secondIcon = secondIcon;
    this.secondText = secondText;
    this.thirdIcon = thirdIcon;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Every failed check breaks to the error. Example: without a guideline view, the third check
    // breaks with id equal to R.id.guideline, and the icon and title lookups are skipped.
    missingId: {
      id = R.id.first_text_header_item;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.custom_title;
      // Looked up like any other view; a view of a different class under this id fails with a
      // ClassCastException at this assignment.
      CustomFontTextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.content_layout_header_item;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Casting the root requires it to be a ConstraintLayout; only this cast checks the root's
      // own type.
      return new HeaderItemBinding((ConstraintLayout) rootView, firstText, secondText, guideline,
          firstIcon, secondIcon, thirdIcon, customTitle, contentLayout, thirdText);
    }
    // Names the id held when the block was left, which is the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
