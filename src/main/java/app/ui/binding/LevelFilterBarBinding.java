/*
 * Binds an inflated top bar and exposes its root, two clickable views and two text views. bind
 * checks backBtn, titleText, selectLabel and courseTableBtn in that order, and either returns a
 * binding with all four or throws for the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * The course list's top bar include: back button, title, level filter label and course table
 * button.
 */
public final class LevelFilterBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as View, so the back button may be any widget class; the same holds for courseTableBtn.
   */
  @NonNull
  public final View backBtn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView selectLabel;

  @NonNull
  public final View courseTableBtn;

  public LevelFilterBarBinding(@NonNull ConstraintLayout rootView, @NonNull View backBtn,
      @NonNull TextView titleText, @NonNull TextView selectLabel, @NonNull View courseTableBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.titleText = titleText;
    this.selectLabel = selectLabel;
    this.courseTableBtn = courseTableBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelFilterBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // With backBtn present and titleText missing, the break leaves id at R.id.titleText, and
      // selectLabel and courseTableBtn are never looked up.
      id = R.id.backBtn;
      View backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.selectLabel;
      TextView selectLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectLabel == null) {
        break missingId;
      }

      id = R.id.courseTableBtn;
      View courseTableBtn = ViewBindings.findChildViewById(rootView, id);
      if (courseTableBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LevelFilterBarBinding((ConstraintLayout) rootView, backBtn, titleText,
          selectLabel, courseTableBtn);
    }
    // The numeric id becomes its resource name so the message identifies the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
