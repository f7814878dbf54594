/*
 * Binds bind_image_include2, a ConstraintLayout root that holds an included stats panel and an
 * icon image. inflate passes the new root to bind, which first wraps the include as a
 * StatsPanelBinding, then looks up the icon, and builds the binding only if both are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ImageIncludeBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding; the panel's own views are reached through its fields.
   */
  @NonNull
  public final StatsPanelBinding titleInclude;

  @NonNull
  public final AppCompatImageView iconImage;

  public ImageIncludeBinding2(@NonNull ConstraintLayout rootView,
      @NonNull StatsPanelBinding titleInclude, @NonNull AppCompatImageView iconImage) {
    this.rootView = rootView;
    this.titleInclude = titleInclude;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageIncludeBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is done below so the inflated root is
    // what gets bound.
    View root = inflater.inflate(R.layout.bind_image_include2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageIncludeBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // Order decides the message: if both the include and the icon are missing, the exception
      // names R.id.view because it is checked first.
      id = R.id.view;
      View titleInclude = ViewBindings.findChildViewById(rootView, id);
      if (titleInclude == null) {
        break missingId;
      }
      StatsPanelBinding binding_titleInclude = StatsPanelBinding.bind(titleInclude);

      id = R.id.icon_image_image_include2;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root is cast last, so a non-ConstraintLayout root passes both lookups and then fails
      // with ClassCastException.
      return new ImageIncludeBinding2((ConstraintLayout) rootView, binding_titleInclude, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
