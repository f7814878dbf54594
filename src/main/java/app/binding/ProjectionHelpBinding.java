/*
 * Binds the twenty-five child views of the LayoutIds.projection_help_activity layout to final
 * fields, with its ConstraintLayout root kept separately. Either inflate overload creates the tree
 * and passes the root to bind. bind resolves every id in the order the fields are declared and
 * builds the instance only when all of them are found. On the first id that is absent, bind stops
 * and throws, naming that id's resource. Callers that already have the inflated tree can call bind
 * directly and skip inflation.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.LayoutIds;
import com.ximalaya.ting.kid.cocos.ViewIds;

public final class ProjectionHelpBinding implements ViewBinding {
  /**
   * The same view that bind received, returned unchanged by getRoot. bind refuses to build an
   * instance unless this view is a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView answer1Tv;

  @NonNull
  public final TextView answer2Tv;

  @NonNull
  public final TextView answer3Tv1;

  @NonNull
  public final TextView answer3Tv2;

  @NonNull
  public final TextView answer3Tv3;

  @NonNull
  public final TextView answer4Tv1;

  @NonNull
  public final TextView answer4Tv2;

  @NonNull
  public final TextView answer5Tv1;

  @NonNull
  public final TextView answer5Tv2;

  @NonNull
  public final ImageView connectIv;

  @NonNull
  public final ImageView finishIv;

  /**
   * Typed as a plain View, so bind accepts whatever view type carries this id and needs no cast
   * for it.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final ConstraintLayout headerBarCl;

  @NonNull
  public final ImageView navBackIv;

  @NonNull
  public final ConstraintLayout part1Cl;

  @NonNull
  public final ConstraintLayout part2Cl;

  @NonNull
  public final TextView question1Tv;

  @NonNull
  public final TextView question2Tv;

  @NonNull
  public final TextView question3Tv;

  @NonNull
  public final TextView question4Tv;

  @NonNull
  public final TextView question5Tv;

  @NonNull
  public final TextView step1DescTv;

  @NonNull
  public final TextView step1Tv;

  @NonNull
  public final TextView step2DescTv;

  @NonNull
  public final TextView step2Tv;

  /**
   * Each argument is stored in the field of the same name without any check. Only bind guarantees
   * that all twenty-six references are non-null.
   */
  public ProjectionHelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView answer1Tv,
      @NonNull TextView answer2Tv, @NonNull TextView answer3Tv1, @NonNull TextView answer3Tv2,
      @NonNull TextView answer3Tv3, @NonNull TextView answer4Tv1, @NonNull TextView answer4Tv2,
      @NonNull TextView answer5Tv1, @NonNull TextView answer5Tv2, @NonNull ImageView connectIv,
      @NonNull ImageView finishIv, @NonNull View guideline, @NonNull ConstraintLayout headerBarCl,
      @NonNull ImageView navBackIv, @NonNull ConstraintLayout part1Cl,
      @NonNull ConstraintLayout part2Cl, @NonNull TextView question1Tv,
      @NonNull TextView question2Tv, @NonNull TextView question3Tv, @NonNull TextView question4Tv,
      @NonNull TextView question5Tv, @NonNull TextView step1DescTv, @NonNull TextView step1Tv,
      @NonNull TextView step2DescTv, @NonNull TextView step2Tv) {
    this.rootView = rootView;
    this.answer1Tv = answer1Tv;
    this.answer2Tv = answer2Tv;
    this.answer3Tv1 = answer3Tv1;
    this.answer3Tv2 = answer3Tv2;
    this.answer3Tv3 = answer3Tv3;
    this.answer4Tv1 = answer4Tv1;
    this.answer4Tv2 = answer4Tv2;
    this.answer5Tv1 = answer5Tv1;
    this.answer5Tv2 = answer5Tv2;
    this.connectIv = connectIv;
    this.finishIv = finishIv;
    this.guideline = guideline;
    this.headerBarCl = headerBarCl;
    this.navBackIv = navBackIv;
    this.part1Cl = part1Cl;
    this.part2Cl = part2Cl;
    this.question1Tv = question1Tv;
    this.question2Tv = question2Tv;
    this.question3Tv = question3Tv;
    this.question4Tv = question4Tv;
    this.question5Tv = question5Tv;
    this.step1DescTv = step1DescTv;
    this.step1Tv = step1Tv;
    this.step2DescTv = step2DescTv;
    this.step2Tv = step2Tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching. With a null parent, the
   * inflater cannot build layout params for the root, so its layout_ attributes take effect only
   * once a caller adds it to a container.
   */
  @NonNull
  public static ProjectionHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that the returned view is this layout's root and not the
   * parent. When attachToParent is true, it then adds that root to parent itself, so parent must
   * be non-null in that case.
   */
  @NonNull
  public static ProjectionHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.projection_help_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a fully populated binding or throws. A partial instance is never produced,
   * because the constructor runs only after the last lookup succeeds.
   */
  @NonNull
  public static ProjectionHelpBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so when a null result breaks out of this block, id
    // holds the id that failed. For example, if answer1Tv through guideline all resolve but
    // headerBarCl does not, id equals ViewIds.headerBarCl at the break, and the lookups from
    // navBackIv onward never run.
    missingId: {
      id = ViewIds.answer1Tv;
      TextView answer1Tv = ViewBindings.findChildViewById(rootView, id);
      if (answer1Tv == null) {
        break missingId;
      }

      id = ViewIds.answer2Tv;
      TextView answer2Tv = ViewBindings.findChildViewById(rootView, id);
      if (answer2Tv == null) {
        break missingId;
      }

      id = ViewIds.answer3Tv1;
      TextView answer3Tv1 = ViewBindings.findChildViewById(rootView, id);
      if (answer3Tv1 == null) {
        break missingId;
      }

      id = ViewIds.answer3Tv2;
      TextView answer3Tv2 = ViewBindings.findChildViewById(rootView, id);
      if (answer3Tv2 == null) {
        break missingId;
      }

      id = ViewIds.answer3Tv3;
      TextView answer3Tv3 = ViewBindings.findChildViewById(rootView, id);
      if (answer3Tv3 == null) {
        break missingId;
      }

      id = ViewIds.answer4Tv1;
      TextView answer4Tv1 = ViewBindings.findChildViewById(rootView, id);
      if (answer4Tv1 == null) {
        break missingId;
      }

      id = ViewIds.answer4Tv2;
      TextView answer4Tv2 = ViewBindings.findChildViewById(rootView, id);
      if (answer4Tv2 == null) {
        break missingId;
      }

      id = ViewIds.answer5Tv1;
      TextView answer5Tv1 = ViewBindings.findChildViewById(rootView, id);
      if (answer5Tv1 == null) {
        break missingId;
      }

      id = ViewIds.answer5Tv2;
      TextView answer5Tv2 = ViewBindings.findChildViewById(rootView, id);
      if (answer5Tv2 == null) {
        break missingId;
      }

      id = ViewIds.connectIv;
      ImageView connectIv = ViewBindings.findChildViewById(rootView, id);
      if (connectIv == null) {
        break missingId;
      }

      id = ViewIds.finishIv;
      ImageView finishIv = ViewBindings.findChildViewById(rootView, id);
      if (finishIv == null) {
        break missingId;
      }

      id = ViewIds.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.headerBarCl;
      ConstraintLayout headerBarCl = ViewBindings.findChildViewById(rootView, id);
      if (headerBarCl == null) {
        break missingId;
      }

      id = ViewIds.navBackIv;
      ImageView navBackIv = ViewBindings.findChildViewById(rootView, id);
      if (navBackIv == null) {
        break missingId;
      }

      id = ViewIds.part1Cl;
      ConstraintLayout part1Cl = ViewBindings.findChildViewById(rootView, id);
      if (part1Cl == null) {
        break missingId;
      }

      id = ViewIds.part2Cl;
      ConstraintLayout part2Cl = ViewBindings.findChildViewById(rootView, id);
      if (part2Cl == null) {
        break missingId;
      }

      id = ViewIds.question1Tv;
      TextView question1Tv = ViewBindings.findChildViewById(rootView, id);
      if (question1Tv == null) {
        break missingId;
      }

      id = ViewIds.question2Tv;
      TextView question2Tv = ViewBindings.findChildViewById(rootView, id);
      if (question2Tv == null) {
        break missingId;
      }

      id = ViewIds.question3Tv;
      TextView question3Tv = ViewBindings.findChildViewById(rootView, id);
      if (question3Tv == null) {
        break missingId;
      }

      id = ViewIds.question4Tv;
      TextView question4Tv = ViewBindings.findChildViewById(rootView, id);
      if (question4Tv == null) {
        break missingId;
      }

      id = ViewIds.question5Tv;
      TextView question5Tv = ViewBindings.findChildViewById(rootView, id);
      if (question5Tv == null) {
        break missingId;
      }

      id = ViewIds.step1DescTv;
      TextView step1DescTv = ViewBindings.findChildViewById(rootView, id);
      if (step1DescTv == null) {
        break missingId;
      }

      id = ViewIds.step1Tv;
      TextView step1Tv = ViewBindings.findChildViewById(rootView, id);
      if (step1Tv == null) {
        break missingId;
      }

      id = ViewIds.step2DescTv;
      TextView step2DescTv = ViewBindings.findChildViewById(rootView, id);
      if (step2DescTv == null) {
        break missingId;
      }

      id = ViewIds.step2Tv;
      TextView step2Tv = ViewBindings.findChildViewById(rootView, id);
      if (step2Tv == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the field order. The
      // cast to ConstraintLayout happens only here, after all twenty-five children were found.
      return new ProjectionHelpBinding((ConstraintLayout) rootView, answer1Tv, answer2Tv,
          answer3Tv1, answer3Tv2, answer3Tv3, answer4Tv1, answer4Tv2, answer5Tv1, answer5Tv2,
          connectIv, finishIv, guideline, headerBarCl, navBackIv, part1Cl, part2Cl, question1Tv,
          question2Tv, question3Tv, question4Tv, question5Tv, step1DescTv, step1Tv, step2DescTv,
          step2Tv);
    }
    // getResourceName turns the failing numeric id into its resource name for the exception
    // message. Only the first missing id is reported, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
