/*
 * Holds typed references to the views of the bind_avatar_list layout, so callers can skip repeated
 * lookups. inflate builds the view tree and hands it to bind. bind looks up each required child by
 * id, binds the nested panel through StatsPanelBinding.bind, and only then constructs the holder,
 * whose final fields are set once. A missing child stops binding with a NullPointerException that
 * names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AvatarListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the child with id view. Its own children are resolved by
   * StatsPanelBinding.bind, so that child must contain all of them as well.
   */
  @NonNull
  public final StatsPanelBinding view;

  public AvatarListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull CircleImageView image,
      @NonNull ImageView imageBg, @NonNull RecyclerView recyclerView,
      @NonNull StatsPanelBinding view) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
    this.imageBg = imageBg;
    this.recyclerView = recyclerView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while the attach flag is false still lets the inflater build layout params
    // from parent. Attaching is done by hand below, and parent must then be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.bind_avatar_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so on break the variable holds the first id that
    // was not found. For example, if image and image_bg are both absent, the error names image.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      StatsPanelBinding binding_view = StatsPanelBinding.bind(view);

      // The cast requires the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AvatarListBinding((ConstraintLayout) rootView, container, image, imageBg,
          recyclerView, binding_view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
