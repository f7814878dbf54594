/*
 * Binds the bind_grid_gallery layout, whose ConstraintLayout root holds two images and a
 * GridRecyclerView. inflate delegates to bind, which looks up icon_image, gift_image and
 * recycler_view_grid_gallery in that order. It returns the holder only when all three are present;
 * otherwise it throws a NullPointerException that names the first missing id.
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
import com.ximalaya.qiqi.android.view.GridRecyclerView;

public final class GridGalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the view with id icon_image; the field name does not follow the id.
   */
  @NonNull
  public final ImageView giftCount;

  @NonNull
  public final ImageView giftImage;

  /**
   * Typed as GridRecyclerView, so the view at recycler_view_grid_gallery must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final GridRecyclerView recyclerView;

  public GridGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView giftCount,
      @NonNull ImageView giftImage, @NonNull GridRecyclerView recyclerView) {
    this.rootView = rootView;
    this.giftCount = giftCount;
    this.giftImage = giftImage;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_grid_gallery, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_image;
      // Checked first, so if every child is absent the message names icon_image.
      ImageView giftCount = ViewBindings.findChildViewById(rootView, id);
      if (giftCount == null) {
        break missingId;
      }

      id = R.id.gift_image;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.recycler_view_grid_gallery;
      GridRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout root; any other root type fails here after all
      // lookups have passed.
      return new GridGalleryBinding((ConstraintLayout) rootView, giftCount, giftImage, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
