/*
 * Binds the bind_image_info layout to five typed children under a ConstraintLayout root. Both
 * inflate overloads end in bind, which resolves negative_button, action_button, content_layout,
 * image_image_info and message_text in that order. The field names differ from these ids, so the
 * mapping in bind shows which view each field holds. Binding stops at the first absent id with a
 * NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ImageInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the TextView with id negative_button.
   */
  @NonNull
  public final TextView extVideoDesc;

  /**
   * Holds the TextView with id action_button.
   */
  @NonNull
  public final TextView extVideoTitle;

  /**
   * A nested ConstraintLayout found among the descendants at content_layout, distinct from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout extVideoView;

  @NonNull
  public final ImageView image;

  /**
   * Holds the TextView with id message_text; its type is TextView, not a numeric value.
   */
  @NonNull
  public final TextView imageCount;

  public ImageInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView extVideoDesc,
      @NonNull TextView extVideoTitle, @NonNull ConstraintLayout extVideoView,
      @NonNull ImageView image, @NonNull TextView imageCount) {
    this.rootView = rootView;
    this.extVideoDesc = extVideoDesc;
    this.extVideoTitle = extVideoTitle;
    this.extVideoView = extVideoView;
    this.image = image;
    this.imageCount = imageCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent-based layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_image_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its search, so a missing negative_button is reported even if
      // later ids are missing too.
      id = R.id.negative_button;
      TextView extVideoDesc = ViewBindings.findChildViewById(rootView, id);
      if (extVideoDesc == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView extVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (extVideoTitle == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout extVideoView = ViewBindings.findChildViewById(rootView, id);
      if (extVideoView == null) {
        break missingId;
      }

      id = R.id.image_image_info;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView imageCount = ViewBindings.findChildViewById(rootView, id);
      if (imageCount == null) {
        break missingId;
      }

      return new ImageInfoBinding((ConstraintLayout) rootView, extVideoDesc, extVideoTitle,
          extVideoView, image, imageCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
