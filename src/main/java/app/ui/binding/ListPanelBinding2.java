/*
 * Binds the bind_list_panel2 layout into typed fields: two ImageViews, two RecyclerViews, two
 * inner ConstraintLayouts and one included sub-layout wrapped in its own binding. inflate creates
 * the tree and passes the root to bind. bind looks up every id in declaration order and delegates
 * the include to SingleViewBinding.bind. It returns only when all seven are present; otherwise it
 * throws with the first absent id.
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

public final class ListPanelBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout sectionLayout;

  @NonNull
  public final RecyclerView secondListView;

  /**
   * Holds the binding built from the view under include_view rather than the view itself.
   */
  @NonNull
  public final SingleViewBinding itemInclude;

  @NonNull
  public final ConstraintLayout footerLayout;

  public ListPanelBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout sectionLayout, @NonNull RecyclerView secondListView,
      @NonNull SingleViewBinding itemInclude, @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.listView = listView;
    this.sectionLayout = sectionLayout;
    this.secondListView = secondListView;
    this.itemInclude = itemInclude;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens by hand below, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.bind_list_panel2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // leftIcon and rightIcon come from first_image and bg1Iv, so search by those ids, not by the
      // field names.
      id = R.id.first_image;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.bg1Iv;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view_complex_panel;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // content_layout is also bound in ActionPanelBinding. Lookups only search below the given
      // root, so the two layouts can each hold a view with that id.
      id = R.id.content_layout;
      ConstraintLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.second_list_view;
      RecyclerView secondListView = ViewBindings.findChildViewById(rootView, id);
      if (secondListView == null) {
        break missingId;
      }

      // The include is located as a plain View and only then wrapped by SingleViewBinding.bind, so
      // its inner views are resolved by that class, not here.
      id = R.id.include_view;
      View itemInclude = ViewBindings.findChildViewById(rootView, id);
      if (itemInclude == null) {
        break missingId;
      }
      SingleViewBinding binding_itemInclude = SingleViewBinding.bind(itemInclude);

      // footer_container is checked last. Its absence still discards everything resolved above,
      // since nothing is returned before the constructor call.
      id = R.id.footer_container;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, separate from sectionLayout and
      // footerLayout, which are inner ConstraintLayouts.
      return new ListPanelBinding2((ConstraintLayout) rootView, leftIcon, rightIcon, listView,
          sectionLayout, secondListView, binding_itemInclude, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
