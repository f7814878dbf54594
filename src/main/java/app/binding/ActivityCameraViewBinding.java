/*
 * Wraps an inflated camera screen layout in an object that holds typed references to its root and
 * eleven child views, so callers reach each view through a field instead of repeated id lookups.
 * Both inflate overloads build the layout and then hand the new root to bind. Bind looks up every
 * child in a fixed order and throws a NullPointerException naming the first id it cannot find. All
 * fields are final and set once by the constructor, so a binding never changes which views it
 * points to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.IdRes2;
import com.ximalaya.ting.kid.cocos.LayoutIds;
import com.yalantis.ucrop.view.UCropView;

public final class ActivityCameraViewBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, cast to ConstraintLayout, and getRoot returns
   * it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView albumTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout cameraLayout;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final LinearLayout cancelLayout;

  @NonNull
  public final ImageView changeTv;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final ConstraintLayout cropLayout;

  @NonNull
  public final UCropView cropView;

  @NonNull
  public final ImageView pictureIv;

  @NonNull
  public final ImageView takePictureTv;

  /**
   * The constructor only stores references and does no checks; bind is the path that guarantees
   * none of these are null.
   */
  public ActivityCameraViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView albumTv,
      @NonNull ImageView backIv, @NonNull ConstraintLayout cameraLayout,
      @NonNull PreviewView cameraPreview, @NonNull LinearLayout cancelLayout,
      @NonNull ImageView changeTv, @NonNull LinearLayout confirmLayout,
      @NonNull ConstraintLayout cropLayout, @NonNull UCropView cropView,
      @NonNull ImageView pictureIv, @NonNull ImageView takePictureTv) {
    this.rootView = rootView;
    this.albumTv = albumTv;
    this.backIv = backIv;
    this.cameraLayout = cameraLayout;
    this.cameraPreview = cameraPreview;
    this.cancelLayout = cancelLayout;
    this.changeTv = changeTv;
    this.confirmLayout = confirmLayout;
    this.cropLayout = cropLayout;
    this.cropView = cropView;
    this.pictureIv = pictureIv;
    this.takePictureTv = takePictureTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means nothing is attached, and the root's layout attributes have no
    // parent to build layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here because an attaching inflate would return the parent
    // rather than the layout root that bind needs. The root is attached by hand on the next lines.
    // Passing parent still lets the inflater build matching layout parameters.
    View root = inflater.inflate(LayoutIds.activity_camera_view, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so after a break id names the view that failed.
    // For example, if albumTv and backIv are found but cameraLayout is not, the block is left with
    // id equal to IdRes2.cameraLayout and no later view is searched.
    missingId: {
      id = IdRes2.albumTv;
      ImageView albumTv = ViewBindings.findChildViewById(rootView, id);
      if (albumTv == null) {
        break missingId;
      }

      id = IdRes2.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = IdRes2.cameraLayout;
      ConstraintLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = IdRes2.cameraPreview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = IdRes2.cancelLayout;
      LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = IdRes2.changeTv;
      ImageView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = IdRes2.confirmLayout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = IdRes2.cropLayout;
      ConstraintLayout cropLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropLayout == null) {
        break missingId;
      }

      id = IdRes2.cropView;
      UCropView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = IdRes2.pictureIv;
      ImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = IdRes2.takePictureTv;
      ImageView takePictureTv = ViewBindings.findChildViewById(rootView, id);
      if (takePictureTv == null) {
        break missingId;
      }

      // This line is reached only when all eleven lookups succeeded; the cast throws
      // ClassCastException if the given root is not a ConstraintLayout.
      return new ActivityCameraViewBinding((ConstraintLayout) rootView, albumTv, backIv,
          cameraLayout, cameraPreview, cancelLayout, changeTv, confirmLayout, cropLayout, cropView,
          pictureIv, takePictureTv);
    }
    // Turns the numeric id into its full resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
