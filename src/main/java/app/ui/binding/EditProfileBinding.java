/*
 * Holds typed references to the views of the bind_edit_profile layout, including a nested
 * StatsPanelBinding built from an included view. inflate inflates the layout and passes its root
 * to bind. bind looks up each required view by id in a fixed order and stops at the first one
 * missing, throwing a NullPointerException that names it. It calls the constructor only after
 * every lookup has succeeded. Only the three-argument inflate exists here, so callers always state
 * a parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class EditProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout detailLayout;

  /**
   * Built in bind from the view found under R.id.view; the constructor only stores it.
   */
  @NonNull
  public final StatsPanelBinding includedBinding;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * No lookups or checks happen here. Arguments are matched by position and their order differs
   * from the field declarations, so a new view must be added at the same place in this signature
   * and in the call in bind.
   */
  public EditProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout topLayout,
      @NonNull ImageView imageView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText, @NonNull ConstraintLayout detailLayout,
      @NonNull StatsPanelBinding includedBinding, @NonNull CircleImageView avatarImage,
      @NonNull EditText inputField, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView captionText,
      @NonNull TextView labelText, @NonNull ConstraintLayout buttonLayout,
      @NonNull LinearLayout bottomLayout) {
    this.rootLayout = rootView;
    this.topLayout = topLayout;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.detailLayout = detailLayout;
    this.includedBinding = includedBinding;
    this.avatarImage = avatarImage;
    this.inputField = inputField;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.captionText = captionText;
    this.labelText = labelText;
    this.buttonLayout = buttonLayout;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's own root rather than parent, so bind receives that
    // root; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.bind_edit_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id" for the error below.
    int id;
    missingId: {
      // Each findChildViewById result is cast to the declared type on assignment. A view of
      // another type under one of these ids therefore throws ClassCastException instead of being
      // reported as missing.
      id = R.id.top_layout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Example: if top_layout and image_view are found but content_layout_edit_profile is not, id
      // holds that id when the block is left and the lookups after it never run.
      id = R.id.content_layout_edit_profile;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.detail_layout_edit_profile;
      ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.view;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so it is called even when a later view turns out
      // to be missing.
      StatsPanelBinding includedBinding = StatsPanelBinding.bind(includedView);

      id = R.id.icon_image_button_panel;
      CircleImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.subtitle_text_edit_profile;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_layout_edit_profile;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.caption_text_edit_profile;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.label_text_edit_profile;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.button_layout;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; the
      // same root object becomes rootLayout.
      return new EditProfileBinding((ConstraintLayout) rootView, topLayout, imageView,
          contentLayout, titleText, detailLayout, includedBinding, avatarImage, inputField,
          subtitleText, footerLayout, captionText, labelText, buttonLayout, bottomLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
  }
}
