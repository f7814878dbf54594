/*
 * Binds bind_lottie_image, which has three images, a Lottie animation view, an inner
 * ConstraintLayout and a title under a ConstraintLayout root. inflate creates the tree and hands
 * its root to bind. bind resolves the six children in a fixed order before calling the
 * constructor. The first child it cannot find ends the lookup with a NullPointerException naming
 * that id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

public final class LottieImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Filled from R.id.fourth_image_image_overlay. findChildViewById's generic result is cast to the
   * declared type at the assignment, so that id must belong to a LottieAnimationView or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Unlike bindings that pass the root for this field, this is a separate child found by
   * R.id.overlay_layout, so it is a different object from rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  public LottieImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull LottieAnimationView animationView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the step below so the returned
    // view is the layout's own root.
    View root = inflater.inflate(R.layout.bind_lottie_image, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.bgIv;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image_image_overlay;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image_image_overlay;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.fourth_image_image_overlay;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.overlay_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_text_image_overlay;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast happens last, so a root of another type gets past all six lookups and then
      // throws ClassCastException.
      return new LottieImageBinding((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, animationView, contentLayout, titleText);
    }
    // For example, if the three images are found but fourth_image_image_overlay is not, the
    // message names that id, and overlay_layout and the title are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
