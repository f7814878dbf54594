/*
 * Holds typed references to a layout containing a RecyclerView, a CustomSmartRefreshLayout, a
 * MaterialButton and four included sub-layouts, each wrapped in its own binding class. inflate
 * creates the tree and passes its root to bind. bind resolves twenty-two required views by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find. The
 * constructor stores everything and also exposes smartRefreshLayout a second time as
 * refreshLayout, so both fields point to one view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

public final class RefreshListBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the detail_layout id, not under a name matching the field.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Found under the detail_title id.
   */
  @NonNull
  public final TextView emptyTitle;

  /**
   * Found under the icon_image id.
   */
  @NonNull
  public final ImageView emptyIcon;

  /**
   * Holds a nested binding built by SingleViewBinding.bind from the view under the content_include
   * id.
   */
  @NonNull
  public final SingleViewBinding includeMy;

  /**
   * Holds a nested binding built by HeaderItemBinding.bind from the view under the view id.
   */
  @NonNull
  public final HeaderItemBinding includeProgress;

  @NonNull
  public final View lineDivider;

  @NonNull
  public final MaterialButton navigationBackButton;

  @NonNull
  public final ImageView navigationBackIcon;

  /**
   * Found under the footer_include id.
   */
  @NonNull
  public final ConstraintLayout navigationBarLayout;

  @NonNull
  public final TextView navigationTitle;

  @NonNull
  public final ImageView navigationTrailingIcon;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found under the refresh_layout id; the constructor also stores this same reference in
   * refreshLayout.
   */
  @NonNull
  public final CustomSmartRefreshLayout smartRefreshLayout;

  /**
   * Holds a nested binding built from the view under levelFilterBar, an id from the second
   * resource class.
   */
  @NonNull
  public final LevelFilterBarBinding levelFilterBar;

  /**
   * Holds a nested binding built by NetworkErrorBinding.bind from the view under errorLayout.
   */
  @NonNull
  public final NetworkErrorBinding errorLayout;

  /**
   * This field and the plain View fields after it are typed only as View, so type-specific calls
   * need a cast; their ids come from the second resource class.
   */
  @NonNull
  public final View contentLayout;

  @NonNull
  public final View loadAboutNewCamp;

  @NonNull
  public final View pleaseBtn;

  @NonNull
  public final View addTeacherContainer;

  @NonNull
  public final View bannerLayout;

  @NonNull
  public final View addTeacherCloseBtn;

  @NonNull
  public final View blur;

  /** The same view as smartRefreshLayout, under the name the course list uses. */
  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  /**
   * Parameters map to fields in declaration order, and the nested bindings must already be built.
   * The one exception is the last field, refreshLayout, which has no parameter of its own.
   */
  public RefreshListBinding4(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull TextView emptyTitle,
      @NonNull ImageView emptyIcon, @NonNull SingleViewBinding includeMy,
      @NonNull HeaderItemBinding includeProgress, @NonNull View lineDivider,
      @NonNull MaterialButton navigationBackButton, @NonNull ImageView navigationBackIcon,
      @NonNull ConstraintLayout navigationBarLayout, @NonNull TextView navigationTitle,
      @NonNull ImageView navigationTrailingIcon, @NonNull RecyclerView recyclerView,
      @NonNull CustomSmartRefreshLayout smartRefreshLayout,
      @NonNull LevelFilterBarBinding levelFilterBar, @NonNull NetworkErrorBinding errorLayout, @NonNull View contentLayout, @NonNull View loadAboutNewCamp, @NonNull View pleaseBtn, @NonNull View addTeacherContainer, @NonNull View bannerLayout, @NonNull View addTeacherCloseBtn, @NonNull View blur) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.emptyTitle = emptyTitle;
    this.emptyIcon = emptyIcon;
    this.includeMy = includeMy;
    this.includeProgress = includeProgress;
    this.lineDivider = lineDivider;
    this.navigationBackButton = navigationBackButton;
    this.navigationBackIcon = navigationBackIcon;
    this.navigationBarLayout = navigationBarLayout;
    this.navigationTitle = navigationTitle;
    this.navigationTrailingIcon = navigationTrailingIcon;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.levelFilterBar = levelFilterBar;
    this.errorLayout = errorLayout;
    this.contentLayout = contentLayout;
    this.loadAboutNewCamp = loadAboutNewCamp;
    this.pleaseBtn = pleaseBtn;
    this.addTeacherContainer = addTeacherContainer;
    this.bannerLayout = bannerLayout;
    this.addTeacherCloseBtn = addTeacherCloseBtn;
    this.blur = blur;
    // Assigned from the same argument as smartRefreshLayout. Since both fields are final, they can
    // never refer to different views.
    this.refreshLayout = smartRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so parent only supplies layout params. It attaches with addView
   * when attachToParent is true, which needs a non-null parent, and then always runs bind on the
   * root.
   */
  @NonNull
  public static RefreshListBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_refresh_list4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which id the exception names when several are missing. Each included
   * view is turned into its binding right after it is found, before the next lookup.
   */
  @NonNull
  public static RefreshListBinding4 bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.detail_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // Fetched as a plain View because it is the root of an included layout, which is wrapped in
      // the next statement.
      id = R.id.content_include;
      View includeMy = ViewBindings.findChildViewById(rootView, id);
      if (includeMy == null) {
        break missingId;
      }
      SingleViewBinding binding_includeMy = SingleViewBinding.bind(includeMy);

      id = R.id.view;
      View includeProgress = ViewBindings.findChildViewById(rootView, id);
      if (includeProgress == null) {
        break missingId;
      }
      HeaderItemBinding binding_includeProgress = HeaderItemBinding.bind(includeProgress);

      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.navigation_back_button;
      MaterialButton navigationBackButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationBackButton == null) {
        break missingId;
      }

      id = R.id.navigation_back_icon;
      ImageView navigationBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigationBackIcon == null) {
        break missingId;
      }

      // navigationBarLayout is looked up under footer_include.
      id = R.id.footer_include;
      ConstraintLayout navigationBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarLayout == null) {
        break missingId;
      }

      id = R.id.navigation_title;
      TextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      id = R.id.navigation_trailing_icon;
      ImageView navigationTrailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigationTrailingIcon == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      CustomSmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // From here on, ids are written fully qualified because they belong to a different resource
      // class than the imported R.
      id = com.ximalaya.qiqi.android.R.id.levelFilterBar;
      View levelFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (levelFilterBar == null) {
        break missingId;
      }
      LevelFilterBarBinding binding_levelFilterBar = LevelFilterBarBinding.bind(levelFilterBar);

      id = com.ximalaya.qiqi.android.R.id.errorLayout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      NetworkErrorBinding binding_errorLayout = NetworkErrorBinding.bind(errorLayout);

      id = com.ximalaya.qiqi.android.R.id.contentLayout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.loadAboutNewCamp;
      View loadAboutNewCamp = ViewBindings.findChildViewById(rootView, id);
      if (loadAboutNewCamp == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.pleaseBtn;
      View pleaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pleaseBtn == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.addTeacherContainer;
      View addTeacherContainer = ViewBindings.findChildViewById(rootView, id);
      if (addTeacherContainer == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.bannerLayout;
      View bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.addTeacherCloseBtn;
      View addTeacherCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (addTeacherCloseBtn == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.blur;
      View blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed. The root is cast to ConstraintLayout,
      // and any other type throws ClassCastException.
      return new RefreshListBinding4((ConstraintLayout) rootView, containerLayout, emptyTitle,
          emptyIcon, binding_includeMy, binding_includeProgress, lineDivider, navigationBackButton,
          navigationBackIcon, navigationBarLayout, navigationTitle, navigationTrailingIcon,
          recyclerView, smartRefreshLayout, binding_levelFilterBar, binding_errorLayout, contentLayout, loadAboutNewCamp, pleaseBtn, addTeacherContainer, bannerLayout, addTeacherCloseBtn, blur);
    }
    // For example, if only blur is missing, every earlier lookup succeeded and the message names
    // blur.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
