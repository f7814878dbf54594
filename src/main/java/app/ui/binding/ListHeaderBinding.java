/*
 * Binds the bind_list_header layout: a ConstraintLayout root, two included sub-layouts exposed as
 * their own binding objects, a RecyclerView and an ImageView. inflate builds the tree and passes
 * the root to bind. bind finds each view by id in order and hands each found include view to that
 * include's binding class. A missing id at any step here throws an exception naming that id.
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

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the binding built for the view under header_include, not that view itself.
   */
  @NonNull
  public final ImageTextItemBinding headerInclude;

  @NonNull
  public final SingleViewBinding contentInclude;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView imageView;

  public ListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageTextItemBinding headerInclude, @NonNull SingleViewBinding contentInclude,
      @NonNull RecyclerView recyclerView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.contentInclude = contentInclude;
    this.recyclerView = recyclerView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists in this class; pass null and false to get a standalone
   * view.
   */
  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.header_include;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // The nested binding is built right after its include view is found, so the included layout
      // is bound before the later ids in this method are checked.
      ImageTextItemBinding binding_headerInclude = ImageTextItemBinding.bind(headerInclude);

      id = R.id.content_include;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      SingleViewBinding binding_contentInclude = SingleViewBinding.bind(contentInclude);

      // recyclerView is the view with id recycler_view_grid_gallery.
      id = R.id.recycler_view_grid_gallery;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.image_view_list_header;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; the included views may be of
      // whatever type their binding classes accept.
      return new ListHeaderBinding((ConstraintLayout) rootView, binding_headerInclude,
          binding_contentInclude, recyclerView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
