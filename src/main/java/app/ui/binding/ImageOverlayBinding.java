/*
 * Inflates or wraps the bind_image_overlay layout and exposes its root plus six children: four
 * ImageViews, a RelativeLayout overlay and a title TextView. bind resolves the children by id in
 * field order, and the first failed lookup ends the search. A binding returned by bind therefore
 * has every reference filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

@SuppressWarnings("all")
public final class ImageOverlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The constructor stores the views as given, without checks. The non-null guarantee holds only
   * for instances built by bind.
   */
  public ImageOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull RelativeLayout overlayLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.overlayLayout = overlayLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the root's layout_ attributes become LayoutParams for that parent type
    // while attach stays false, so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.bind_image_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOverlayBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    // Example: if third_image_image_overlay and overlay_layout are both absent, the break at the
    // third lookup skips the rest, and the message names only third_image_image_overlay.
    missingId: {
      ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.bgIv);
      if (firstImage == null) {
        id = R.id.bgIv;
        break missingId;
      }
      ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image_image_overlay);
      if (secondImage == null) {
        id = R.id.second_image_image_overlay;
        break missingId;
      }
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, R.id.third_image_image_overlay);
      if (thirdImage == null) {
        id = R.id.third_image_image_overlay;
        break missingId;
      }
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, R.id.fourth_image_image_overlay);
      if (fourthImage == null) {
        id = R.id.fourth_image_image_overlay;
        break missingId;
      }
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, R.id.overlay_layout);
      if (overlayLayout == null) {
        id = R.id.overlay_layout;
        break missingId;
      }
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text_image_overlay);
      if (titleText == null) {
        id = R.id.title_text_image_overlay;
        break missingId;
      }
      // The root is cast only after all six lookups succeed, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view message.
      return new ImageOverlayBinding((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, fourthImage, overlayLayout, titleText);
    }
    // getResourceName yields a package:type/entry string for the message. A missing view is
    // reported as a NullPointerException, never as a null result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
