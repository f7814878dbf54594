/*
 * Inflates or wraps the bind_tab_pager2 layout and exposes its root, three ImageViews, a
 * ShadowLayout, a TabLayout, a ViewPager2, a content ConstraintLayout and two nested bindings.
 * bind resolves children by id in field order. The two included sections are found as plain Views
 * and passed straight to ImageTextBinding.bind and SingleViewBinding.bind, and only those bindings
 * are kept. The first null lookup stops the sequence and throws with the missing id's resource
 * name.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lihang.ShadowLayout;
import com.ximalaya.qiqi.android.R;

@SuppressWarnings("all")
public final class TabPagerBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * This binding is built from the view under footer_binding, and toolbarBinding from the one
   * under try_again, so these ids do not follow the field names.
   */
  @NonNull
  public final ImageTextBinding emptyStateBinding;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final SingleViewBinding toolbarBinding;

  @NonNull
  public final ViewPager2 viewPager;

  public TabPagerBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageTextBinding emptyStateBinding,
      @NonNull ImageView avatarImage, @NonNull ImageView closeImage,
      @NonNull ShadowLayout shadowLayout, @NonNull ImageView coverImage,
      @NonNull TabLayout tabLayout, @NonNull SingleViewBinding toolbarBinding,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyStateBinding = emptyStateBinding;
    this.avatarImage = avatarImage;
    this.closeImage = closeImage;
    this.shadowLayout = shadowLayout;
    this.coverImage = coverImage;
    this.tabLayout = tabLayout;
    this.toolbarBinding = toolbarBinding;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater so that the layout root, not the parent, goes to bind.
    // With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.bind_tab_pager2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding2 bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout_list_page);
      if (contentLayout == null) {
        id = R.id.content_layout_list_page;
        break missingId;
      }
      View emptyStateBinding = ViewBindings.findChildViewById(rootView, R.id.footer_binding);
      if (emptyStateBinding == null) {
        id = R.id.footer_binding;
        break missingId;
      }
      // This nested bind runs before the avatar lookup, so a failure inside it ends binding before
      // the remaining ids are checked.
      ImageTextBinding binding_emptyStateBinding = ImageTextBinding.bind(emptyStateBinding);
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, R.id.avatar_image_tab_pager2);
      if (avatarImage == null) {
        id = R.id.avatar_image_tab_pager2;
        break missingId;
      }
      ImageView closeImage = ViewBindings.findChildViewById(rootView, R.id.close_image_tab_pager2);
      if (closeImage == null) {
        id = R.id.close_image_tab_pager2;
        break missingId;
      }
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, R.id.shadow_layout_tab_pager2);
      if (shadowLayout == null) {
        id = R.id.shadow_layout_tab_pager2;
        break missingId;
      }
      ImageView coverImage = ViewBindings.findChildViewById(rootView, R.id.cover_image_tab_pager2);
      if (coverImage == null) {
        id = R.id.cover_image_tab_pager2;
        break missingId;
      }
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tab_layout);
      if (tabLayout == null) {
        id = R.id.tab_layout;
        break missingId;
      }
      View toolbarBinding = ViewBindings.findChildViewById(rootView, R.id.try_again);
      if (toolbarBinding == null) {
        id = R.id.try_again;
        break missingId;
      }
      // The ViewPager2 is looked up only after this nested bind. It is the last child checked, so
      // it is reported missing only when all the others exist.
      SingleViewBinding binding_toolbarBinding = SingleViewBinding.bind(toolbarBinding);
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (viewPager == null) {
        id = R.id.pager;
        break missingId;
      }
      // The root cast is deferred to this point. A root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new TabPagerBinding2((ConstraintLayout) rootView, contentLayout,
          binding_emptyStateBinding, avatarImage, closeImage, shadowLayout, coverImage,
          tabLayout, binding_toolbarBinding, viewPager);
    }
    // Example: with tab_layout and pager both absent, the break at tab_layout skips the rest, so
    // the message names tab_layout alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
