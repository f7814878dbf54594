/*
 * Inflates or wraps the bind_two_image layout and exposes its ConstraintLayout root and two
 * ImageViews found by the ids icon_image and close_image. The one-argument inflate delegates to
 * the three-argument form, which hands the new view tree to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

@SuppressWarnings("all")
public final class TwoImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  public TwoImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved into LayoutParams and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root for bind. addView does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.bind_two_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoImageBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
      if (firstImage == null) {
        id = R.id.icon_image;
        break missingId;
      }
      ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.close_image);
      if (secondImage == null) {
        id = R.id.close_image;
        break missingId;
      }
      // Both images were found, so the root is cast and the binding is built. A root of another
      // type throws ClassCastException.
      return new TwoImageBinding((ConstraintLayout) rootView, firstImage, secondImage);
    }
    // The thrown NullPointerException names the missing id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
