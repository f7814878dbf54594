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

/**
 * Binds a ConstraintLayout root to four ImageViews, a RelativeLayout and a TextView. All six
 * children are required, so none of the fields is null once bind returns.
 */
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
    // Attach is always false so that inflate returns the inflated root, not the parent. The
    // parent's layout params are still applied.
    View root = inflater.inflate(2131558715, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOverlayBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ImageView firstImage = ViewBindings.findChildViewById(rootView, 2131362199);
      if (firstImage == null) {
        id = 2131362199;
        break missingId;
      }
      ImageView secondImage = ViewBindings.findChildViewById(rootView, 2131362557);
      if (secondImage == null) {
        id = 2131362557;
        break missingId;
      }
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, 2131363320);
      if (thirdImage == null) {
        id = 2131363320;
        break missingId;
      }
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, 2131363751);
      if (fourthImage == null) {
        id = 2131363751;
        break missingId;
      }
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, 2131364113);
      if (overlayLayout == null) {
        id = 2131364113;
        break missingId;
      }
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131365102);
      if (titleText == null) {
        id = 2131365102;
        break missingId;
      }
      // A root that is not a ConstraintLayout fails with ClassCastException, but only after all
      // six children were found.
      return new ImageOverlayBinding((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, fourthImage, overlayLayout, titleText);
    }
    // This is reached only through a break, so id holds the first child missing in lookup order.
    // For example, with both secondImage and titleText absent, secondImage is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
