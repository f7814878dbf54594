/*
 * Binds the bind_list_page layout to typed fields. inflate builds the tree without attaching it,
 * adds it to the parent only on request, and passes the root to bind. bind looks up each required
 * view under the root in a fixed order, wraps included layouts in their own bindings and hands
 * everything to the constructor. The constructor then looks up five more views itself from the
 * same root. The first lookup in bind that finds nothing ends it with an exception naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.BetterNestedRecyclerView;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

public final class ListPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SimpleRowBinding base;

  @NonNull
  public final SectionBinding section;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SingleViewBinding emptyInclude;

  @NonNull
  public final ImageTextItemBinding footerInclude;

  @NonNull
  public final BetterNestedRecyclerView recyclerView;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView signRedImage;

  @NonNull
  public final ImageTextBinding tryAgain;

  @NonNull
  public final SingleViewBinding bottomInclude;

  @NonNull
  public final SingleViewBinding disclaimerInclude;

  @NonNull
  public final ImageButtonTextBinding toolbarInclude;

  @NonNull
  public final android.view.View splashView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout headLayout;

  /**
   * Takes the root and the ten views that bind checks. bottomInclude, disclaimerInclude,
   * toolbarInclude, splashView and headLayout are not parameters; they are resolved below from
   * rootView.
   */
  public ListPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleRowBinding base, @NonNull SectionBinding section,
      @NonNull ConstraintLayout contentLayout,
      @NonNull SingleViewBinding emptyInclude, @NonNull ImageTextItemBinding footerInclude,
      @NonNull BetterNestedRecyclerView recyclerView,
      @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull NestedScrollView scrollView,
      @NonNull ImageView signRedImage, @NonNull ImageTextBinding tryAgain) {
    this.rootView = rootView;
    this.base = base;
    this.section = section;
    this.contentLayout = contentLayout;
    this.emptyInclude = emptyInclude;
    this.footerInclude = footerInclude;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.signRedImage = signRedImage;
    this.tryAgain = tryAgain;
    // These five lookups use ids from the fully qualified R class, not the imported one. They run
    // outside bind's missing-id block, so bind's error message never names them, but the layout
    // must still hold these ids under rootView.
    this.bottomInclude = SingleViewBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.bottomInclude));
    this.disclaimerInclude = SingleViewBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.disclaimerInclude));
    this.toolbarInclude = ImageButtonTextBinding.bind(androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.toolbarInclude));
    // splashView and headLayout are stored as found, with no binding wrapped around them.
    // headLayout's type is inferred from its field, so a view of another class under that id fails
    // the cast here.
    this.splashView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.splashView);
    this.headLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.headLayout);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while the root
    // stays unattached. attachToParent true needs a non-null parent, because parent.addView is
    // then called on it.
    View root = inflater.inflate(R.layout.bind_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base;
      View base = ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }
      SimpleRowBinding binding_base = SimpleRowBinding.bind(base);

      id = R.id.section;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      SectionBinding binding_section = SectionBinding.bind(section);

      id = R.id.content_layout_list_page;
      // contentLayout is kept as the ConstraintLayout that was found, not wrapped in a binding,
      // unlike the include views around it.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.include_view;
      // emptyInclude is looked up by R.id.include_view, so that id, not the field name, decides
      // which view is bound.
      View emptyInclude = ViewBindings.findChildViewById(rootView, id);
      if (emptyInclude == null) {
        break missingId;
      }
      SingleViewBinding binding_emptyInclude = SingleViewBinding.bind(emptyInclude);

      id = R.id.footer_include;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      ImageTextItemBinding binding_footerInclude = ImageTextItemBinding.bind(footerInclude);

      // This id and the next come from com.baijiayun.live.ui.R, and the scroll view's id comes
      // from org.jaltavia.R. The layout must use these same ids, or the lookup breaks here.
      id = R.id.recyclerView;
      BetterNestedRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = org.jaltavia.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sign_red_image;
      ImageView signRedImage = ViewBindings.findChildViewById(rootView, id);
      if (signRedImage == null) {
        break missingId;
      }

      id = R.id.try_again;
      View tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }
      ImageTextBinding binding_tryAgain = ImageTextBinding.bind(tryAgain);

      // Reached only when all ten lookups succeed. The root cast means the layout's top view must
      // be a ConstraintLayout.
      return new ListPageBinding((ConstraintLayout) rootView, binding_base, binding_section,
          contentLayout, binding_emptyInclude, binding_footerInclude, recyclerView, refreshLayout,
          scrollView, signRedImage, binding_tryAgain);
    }
    // id holds the last id tried, so this names the first required view, in the order above, that
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
