/*
 * Ties the views of the bind_detail_screen layout to typed final fields, so callers can reach them
 * without repeated lookups. inflate builds the view tree without attaching it, adds it to the
 * parent only on request, and then hands the root to bind. bind finds each required child by id in
 * a fixed order and wraps the two included sub-layouts in their own binding objects. It then
 * passes everything to the constructor. If a child is absent, bind stops at the first missing id
 * and throws a NullPointerException naming it, so a returned instance has every looked-up view
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

/**
 * Holds one final reference per required view, each set once in the constructor; beyond getRoot
 * and the two static factories there is no behaviour or mutable state.
 */
public final class DetailScreenBinding implements ViewBinding {

  /**
   * The view passed to bind, returned by getRoot; every other view field was found beneath it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout animationContainer;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final ConstraintLayout layoutA;

  @NonNull
  public final ConstraintLayout layoutB;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerTextView;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final ImageView fifthIcon;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final RecyclerView listView;

  /**
   * Binding for the layout included under include_view, built by SingleViewBinding.bind from that
   * included root instead of being resolved view by view here.
   */
  @NonNull
  public final SingleViewBinding singleView;

  @NonNull
  public final LottieAnimationView secondAnimationView;

  @NonNull
  public final ImageView sixthIcon;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView secondFooterText;

  @NonNull
  public final ImageView summaryIconOne;

  @NonNull
  public final ImageView summaryIconTwo;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  /**
   * Binding for the included view found under the emptyState id, built from its root the same way
   * as singleView.
   */
  @NonNull
  public final NetworkErrorBinding emptyState;

  /**
   * Arguments are positional and follow the order in which bind looks the views up, not the order
   * of the field declarations. Nine parameters are ImageViews and several more share other types,
   * so swapping two of them still compiles and silently binds the wrong view.
   */
  public DetailScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull TextView titleText,
      @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
      @NonNull RecyclerView listView, @NonNull ImageView thirdIcon,
      @NonNull ImageView fourthIcon, @NonNull ConstraintLayout animationContainer,
      @NonNull LottieAnimationView animationView,
      @NonNull LottieAnimationView secondAnimationView, @NonNull ImageView fifthIcon,
      @NonNull ImageView sixthIcon, @NonNull LinearLayout footerLayout,
      @NonNull TextView footerTextView, @NonNull TextView secondFooterText,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView bottomIcon,
      @NonNull SingleViewBinding singleView, @NonNull ConstraintLayout layoutA,
      @NonNull ConstraintLayout layoutB, @NonNull TextView summaryText,
      @NonNull ImageView summaryIconOne, @NonNull ImageView summaryIconTwo,
      @NonNull NetworkErrorBinding emptyState) {
    // Plain assignments with no checks; the NonNull annotations record what bind has already
    // verified before calling.
    this.rootView = rootView;
    this.animationView = animationView;
    this.animationContainer = animationContainer;
    this.bottomLayout = bottomLayout;
    this.bottomIcon = bottomIcon;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.footerLayout = footerLayout;
    this.footerTextView = footerTextView;
    this.fourthIcon = fourthIcon;
    this.fifthIcon = fifthIcon;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.firstIcon = firstIcon;
    this.listView = listView;
    this.singleView = singleView;
    this.secondAnimationView = secondAnimationView;
    this.sixthIcon = sixthIcon;
    this.summaryText = summaryText;
    this.secondFooterText = secondFooterText;
    this.summaryIconOne = summaryIconOne;
    this.summaryIconTwo = summaryIconTwo;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.emptyState = emptyState;
  }

  /**
   * Returns the same root on every call, which lets code written against ViewBinding add or
   * display the screen without knowing this class.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one step; when a parent is given, the inflater uses it to build the
   * root's layout parameters.
   */
  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout's own
    // root rather than the parent, and attachment happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.bind_detail_screen, parent, false);
    // addView with no index places the root after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the freshly inflated root means a layout lacking a required id fails at creation,
    // not later on first use of a field.
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Leaving this block by break is the only way to reach the error below; reaching the return
    // means every lookup succeeded. Example: if the layout has no detail_title view, the second
    // check breaks with id still set to R.id.detail_title, and no later lookup runs.
    missingId: {
      id = R.id.detail_layout;
      // findChildViewById returns null for an absent id; a view found under the id but of another
      // class fails with a ClassCastException at this assignment instead of the missing-view
      // error.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.bg1Iv;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view_complex_panel;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.animation_view_detail_page;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.second_animation_view;
      LottieAnimationView secondAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (secondAnimationView == null) {
        break missingId;
      }

      id = R.id.fifth_icon;
      ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = R.id.sixth_icon;
      ImageView sixthIcon = ViewBindings.findChildViewById(rootView, id);
      if (sixthIcon == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text_view;
      TextView footerTextView = ViewBindings.findChildViewById(rootView, id);
      if (footerTextView == null) {
        break missingId;
      }

      id = R.id.status_text_detail_page;
      TextView secondFooterText = ViewBindings.findChildViewById(rootView, id);
      if (secondFooterText == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.favorite_image;
      ImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = R.id.include_view;
      // Only presence is checked here; the included root is kept as a plain View and handed to its
      // own binding class to resolve its children.
      View singleView = ViewBindings.findChildViewById(rootView, id);
      if (singleView == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so any exception it throws ends
      // bind before they run.
      SingleViewBinding binding_singleView = SingleViewBinding.bind(singleView);

      id = R.id.footer_container;
      ConstraintLayout layoutA = ViewBindings.findChildViewById(rootView, id);
      if (layoutA == null) {
        break missingId;
      }

      id = R.id.layout_b;
      ConstraintLayout layoutB = ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.summary_icon_one;
      ImageView summaryIconOne = ViewBindings.findChildViewById(rootView, id);
      if (summaryIconOne == null) {
        break missingId;
      }

      id = R.id.summary_icon_two;
      ImageView summaryIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (summaryIconTwo == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.emptyState;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      // Same pattern as singleView: find the included root by id, then wrap it in its own binding.
      NetworkErrorBinding emptyState = NetworkErrorBinding.bind(emptyStateView);

      // The cast requires the root to be a ConstraintLayout; any other root type throws a
      // ClassCastException even after all lookups have passed.
      return new DetailScreenBinding((ConstraintLayout) rootView, headerLayout, titleText,
          firstIcon, secondIcon, listView, thirdIcon, fourthIcon, animationContainer,
          animationView, secondAnimationView, fifthIcon, sixthIcon, footerLayout, footerTextView,
          secondFooterText, bottomLayout, bottomIcon, binding_singleView, layoutA, layoutB,
          summaryText, summaryIconOne, summaryIconTwo, emptyState);
    }
    // getResourceName turns the last attempted id into its full name, in the form
    // package:type/entry, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's NonNull result meaningful: callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
