/*
 * Binds the projection_dialog layout to final typed fields. Its ConstraintLayout root has nine
 * children: two images, a RecyclerView and six text views. Both inflate overloads end in bind,
 * which searches the children in a fixed order. Bind throws a NullPointerException naming the
 * first id not found, so a binding it returns has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.IdRes2;
import com.ximalaya.ting.kid.cocos.LayoutIds;

public final class ProjectionDialogBinding implements ViewBinding {
  /**
   * getRoot returns this same view, the one given to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView connectHintTv;

  @NonNull
  public final TextView dotLoadingTv;

  @NonNull
  public final RecyclerView projectionDeviceRv;

  @NonNull
  public final TextView projectionHelperTv;

  @NonNull
  public final ImageView projectionLogoIv;

  @NonNull
  public final TextView searchDeviceTv;

  @NonNull
  public final TextView searchNoDeviceHintTv;

  @NonNull
  public final TextView searchNoDeviceTv;

  /**
   * The constructor only assigns references; bind is what ensures they are non-null.
   */
  public ProjectionDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView connectHintTv, @NonNull TextView dotLoadingTv,
      @NonNull RecyclerView projectionDeviceRv, @NonNull TextView projectionHelperTv,
      @NonNull ImageView projectionLogoIv, @NonNull TextView searchDeviceTv,
      @NonNull TextView searchNoDeviceHintTv, @NonNull TextView searchNoDeviceTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.connectHintTv = connectHintTv;
    this.dotLoadingTv = dotLoadingTv;
    this.projectionDeviceRv = projectionDeviceRv;
    this.projectionHelperTv = projectionHelperTv;
    this.projectionLogoIv = projectionLogoIv;
    this.searchDeviceTv = searchDeviceTv;
    this.searchNoDeviceHintTv = searchNoDeviceHintTv;
    this.searchNoDeviceTv = searchNoDeviceTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout attributes have no parent to
    // build layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached because an attaching inflate would return parent,
    // not the layout root that bind needs.
    View root = inflater.inflate(LayoutIds.projection_dialog, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first null, and id then holds that view's id. For example, if closeIv
    // through projectionDeviceRv are found but projectionHelperTv is not, the exception names
    // projectionHelperTv and the last four views are not searched.
    missingId: {
      id = IdRes2.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = IdRes2.connectHintTv;
      TextView connectHintTv = ViewBindings.findChildViewById(rootView, id);
      if (connectHintTv == null) {
        break missingId;
      }

      id = IdRes2.dotLoadingTv;
      TextView dotLoadingTv = ViewBindings.findChildViewById(rootView, id);
      if (dotLoadingTv == null) {
        break missingId;
      }

      id = IdRes2.projectionDeviceRv;
      RecyclerView projectionDeviceRv = ViewBindings.findChildViewById(rootView, id);
      if (projectionDeviceRv == null) {
        break missingId;
      }

      id = IdRes2.projectionHelperTv;
      TextView projectionHelperTv = ViewBindings.findChildViewById(rootView, id);
      if (projectionHelperTv == null) {
        break missingId;
      }

      id = IdRes2.projectionLogoIv;
      ImageView projectionLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (projectionLogoIv == null) {
        break missingId;
      }

      id = IdRes2.searchDeviceTv;
      TextView searchDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (searchDeviceTv == null) {
        break missingId;
      }

      id = IdRes2.searchNoDeviceHintTv;
      TextView searchNoDeviceHintTv = ViewBindings.findChildViewById(rootView, id);
      if (searchNoDeviceHintTv == null) {
        break missingId;
      }

      id = IdRes2.searchNoDeviceTv;
      TextView searchNoDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (searchNoDeviceTv == null) {
        break missingId;
      }

      // This line is reached only after all nine lookups succeed; the root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      return new ProjectionDialogBinding((ConstraintLayout) rootView, closeIv, connectHintTv,
          dotLoadingTv, projectionDeviceRv, projectionHelperTv, projectionLogoIv, searchDeviceTv,
          searchNoDeviceHintTv, searchNoDeviceTv);
    }
    // Converts the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
