/*
 * Binds the break_through_group layout to typed fields for the camp screen. inflate builds the
 * tree unattached, may add it to the parent, then calls bind. bind looks up twenty-four required
 * children in a fixed order, wraps the network error include in its own NetworkErrorBinding and
 * casts the root to ConstraintLayout. The first missing child ends bind with a
 * NullPointerException naming its id, so a binding built by bind holds no null view. The
 * constructor is public, so a binding can also be built from views already at hand.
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

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

/**
 * The break-through camp screen: top bar, level list, camp path, gesture guide, teacher
 * entry and the network error include.
 */
public final class BreakThroughGroupBinding implements ViewBinding {
  /**
   * The inflated root itself, typed ConstraintLayout because bind casts it; getRoot returns this
   * field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView levelTitleTv;

  @NonNull
  public final ImageView levelListIv;

  @NonNull
  public final ImageView punchCardIv;

  @NonNull
  public final ImageView purchaseIv;

  @NonNull
  public final ConstraintLayout countdownLayout;

  @NonNull
  public final TextView countdownTv;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView breakThroughRv;

  @NonNull
  public final ImageView locateLeftIv;

  @NonNull
  public final ImageView locateRightIv;

  @NonNull
  public final LottieAnimationView gestureAnimView;

  @NonNull
  public final ConstraintLayout addTeacherLayout;

  @NonNull
  public final ImageView addTeacherIv;

  @NonNull
  public final ImageView addTeacherCloseIv;

  /**
   * Not a view but the include's own binding, built from the include's root during bind.
   */
  @NonNull
  public final NetworkErrorBinding networkErrorLayout;

  @NonNull
  public final ImageView reviewEntrance;

  @NonNull
  public final ImageView readingSettingsEntrance;

  @NonNull
  public final ImageView kipperView;

  @NonNull
  public final LottieAnimationView kipperAnimView;

  @NonNull
  public final ConstraintLayout kipperPopLayout;

  @NonNull
  public final TextView kipperTipTv;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * Stores the views as given, without checks; only bind guarantees that none is null.
   */
  public BreakThroughGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout topLayout, @NonNull ImageView backIv,
      @NonNull TextView levelTitleTv, @NonNull ImageView levelListIv,
      @NonNull ImageView punchCardIv, @NonNull ImageView purchaseIv,
      @NonNull ConstraintLayout countdownLayout, @NonNull TextView countdownTv,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView breakThroughRv,
      @NonNull ImageView locateLeftIv, @NonNull ImageView locateRightIv,
      @NonNull LottieAnimationView gestureAnimView, @NonNull ConstraintLayout addTeacherLayout,
      @NonNull ImageView addTeacherIv, @NonNull ImageView addTeacherCloseIv,
      @NonNull NetworkErrorBinding networkErrorLayout,
      @NonNull ImageView reviewEntrance,
      @NonNull ImageView readingSettingsEntrance,
      @NonNull ImageView kipperView,
      @NonNull LottieAnimationView kipperAnimView,
      @NonNull ConstraintLayout kipperPopLayout,
      @NonNull TextView kipperTipTv,
      @NonNull ConstraintLayout headerLayout) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.backIv = backIv;
    this.levelTitleTv = levelTitleTv;
    this.levelListIv = levelListIv;
    this.punchCardIv = punchCardIv;
    this.purchaseIv = purchaseIv;
    this.countdownLayout = countdownLayout;
    this.countdownTv = countdownTv;
    this.contentLayout = contentLayout;
    this.breakThroughRv = breakThroughRv;
    this.locateLeftIv = locateLeftIv;
    this.locateRightIv = locateRightIv;
    this.gestureAnimView = gestureAnimView;
    this.addTeacherLayout = addTeacherLayout;
    this.addTeacherIv = addTeacherIv;
    this.addTeacherCloseIv = addTeacherCloseIv;
    this.networkErrorLayout = networkErrorLayout;
    this.reviewEntrance = reviewEntrance;
    this.readingSettingsEntrance = readingSettingsEntrance;
    this.kipperView = kipperView;
    this.kipperAnimView = kipperAnimView;
    this.kipperPopLayout = kipperPopLayout;
    this.kipperTipTv = kipperTipTv;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout type so callers need no cast.
    return rootView;
  }

  @NonNull
  public static BreakThroughGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params until someone
    // adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreakThroughGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout's root, not the parent; attaching happens by hand
    // below.
    View root = inflater.inflate(R.layout.break_through_group, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Every path to a binding goes through bind, so an inflated tree and a hand-built view are
    // checked the same way.
    return bind(root);
  }

  @NonNull
  public static BreakThroughGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id first and then looks it up. The step order decides which view is
      // reported: if both topLayout and backIv are absent, only topLayout is named.
      id = R.id.topLayout;
      // findChildViewById searches the views below rootView, so children nested inside topLayout
      // or contentLayout are found as well.
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.levelTitleTv;
      TextView levelTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (levelTitleTv == null) {
        break missingId;
      }

      id = R.id.levelListIv;
      ImageView levelListIv = ViewBindings.findChildViewById(rootView, id);
      if (levelListIv == null) {
        break missingId;
      }

      id = R.id.punchCardIv;
      ImageView punchCardIv = ViewBindings.findChildViewById(rootView, id);
      if (punchCardIv == null) {
        break missingId;
      }

      id = R.id.purchaseIv;
      ImageView purchaseIv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseIv == null) {
        break missingId;
      }

      id = R.id.countdownLayout;
      ConstraintLayout countdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (countdownLayout == null) {
        break missingId;
      }

      id = R.id.countdownTv;
      TextView countdownTv = ViewBindings.findChildViewById(rootView, id);
      if (countdownTv == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.breakThroughRv;
      RecyclerView breakThroughRv = ViewBindings.findChildViewById(rootView, id);
      if (breakThroughRv == null) {
        break missingId;
      }

      id = R.id.locateLeftIv;
      ImageView locateLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (locateLeftIv == null) {
        break missingId;
      }

      id = R.id.locateRightIv;
      ImageView locateRightIv = ViewBindings.findChildViewById(rootView, id);
      if (locateRightIv == null) {
        break missingId;
      }

      id = R.id.gestureAnimView;
      LottieAnimationView gestureAnimView = ViewBindings.findChildViewById(rootView, id);
      if (gestureAnimView == null) {
        break missingId;
      }

      id = R.id.addTeacherLayout;
      ConstraintLayout addTeacherLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeacherLayout == null) {
        break missingId;
      }

      id = R.id.addTeacherIv;
      ImageView addTeacherIv = ViewBindings.findChildViewById(rootView, id);
      if (addTeacherIv == null) {
        break missingId;
      }

      id = R.id.addTeacherCloseIv;
      ImageView addTeacherCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (addTeacherCloseIv == null) {
        break missingId;
      }

      id = R.id.networkErrorLayout;
      // Looked up by the include tag's id, which becomes the id of the included layout's root.
      View networkErrorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorLayoutView == null) {
        break missingId;
      }
      // If NetworkErrorBinding.bind throws, that exception leaves bind directly, without going
      // through the shared throw at the end.
      NetworkErrorBinding networkErrorLayout = NetworkErrorBinding.bind(networkErrorLayoutView);

      // These lookups come after the include, so a missing include is reported before any of the
      // views below.
      id = R.id.reviewEntrance;
      ImageView reviewEntrance = ViewBindings.findChildViewById(rootView, id);
      if (reviewEntrance == null) {
        break missingId;
      }

      id = R.id.readingSettingsEntrance;
      ImageView readingSettingsEntrance = ViewBindings.findChildViewById(rootView, id);
      if (readingSettingsEntrance == null) {
        break missingId;
      }

      id = R.id.kipperView;
      ImageView kipperView = ViewBindings.findChildViewById(rootView, id);
      if (kipperView == null) {
        break missingId;
      }

      id = R.id.kipperAnimView;
      LottieAnimationView kipperAnimView = ViewBindings.findChildViewById(rootView, id);
      if (kipperAnimView == null) {
        break missingId;
      }

      id = R.id.kipperPopLayout;
      ConstraintLayout kipperPopLayout = ViewBindings.findChildViewById(rootView, id);
      if (kipperPopLayout == null) {
        break missingId;
      }

      id = R.id.kipperTipTv;
      TextView kipperTipTv = ViewBindings.findChildViewById(rootView, id);
      if (kipperTipTv == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The locals exist only inside the labelled block, which is why the constructor call sits
      // here. If the layout's root is not a ConstraintLayout, this cast fails with
      // ClassCastException instead of the missing-view message.
      return new BreakThroughGroupBinding((ConstraintLayout) rootView, topLayout, backIv,
          levelTitleTv, levelListIv, punchCardIv, purchaseIv, countdownLayout, countdownTv,
          contentLayout, breakThroughRv, locateLeftIv, locateRightIv, gestureAnimView,
          addTeacherLayout, addTeacherIv, addTeacherCloseIv, networkErrorLayout, reviewEntrance, readingSettingsEntrance, kipperView, kipperAnimView, kipperPopLayout, kipperTipTv, headerLayout);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if only
    // kipperTipTv is absent, the message names something ending in id/kipperTipTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
