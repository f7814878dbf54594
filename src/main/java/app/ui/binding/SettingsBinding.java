/*
 * Inflates the settings layout and collects fourteen child views plus the root into final fields.
 * Both inflate overloads go through bind. bind looks each view up by id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so it returns a binding only
 * when every view is present. The one-argument inflate builds the view without a parent. The
 * three-argument one uses the parent for layout parameters and adds the view to it itself when
 * asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.ximalaya.qiqi.android.R;

/**
 * The settings screen: its rows, the landscape switch and the logout button.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ConstraintLayout subtitleLayout;

  @NonNull
  public final ConstraintLayout sectionLayout;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final ConstraintLayout playerLayout;

  @NonNull
  public final ConstraintLayout timerLayout;

  @NonNull
  public final ConstraintLayout volumeLayout;

  @NonNull
  public final ConstraintLayout brightnessLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView logoutBtn;

  /**
   * Stores the views as given and checks nothing itself; bind is the path that first verifies each
   * view exists.
   */
  public SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout titleLayout,
      @NonNull ConstraintLayout subtitleLayout, @NonNull ConstraintLayout sectionLayout,
      @NonNull ConstraintLayout listLayout, @NonNull ConstraintLayout playerLayout,
      @NonNull ConstraintLayout timerLayout, @NonNull ConstraintLayout volumeLayout,
      @NonNull ConstraintLayout brightnessLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull SwitchButton switchButton,
      @NonNull TextView logoutBtn) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.titleLayout = titleLayout;
    this.subtitleLayout = subtitleLayout;
    this.sectionLayout = sectionLayout;
    this.listLayout = listLayout;
    this.playerLayout = playerLayout;
    this.timerLayout = timerLayout;
    this.volumeLayout = volumeLayout;
    this.brightnessLayout = brightnessLayout;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.switchButton = switchButton;
    this.logoutBtn = logoutBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attaching, so the root gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters for the
    // parent's type without adding the view. The addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bind_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A view missing from the inflated layout surfaces here as the NullPointerException thrown by
    // bind.
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each id is assigned before its lookup, so at a break id names exactly the view that failed.
    // For example, if headerLayout is absent, id holds R.id.headerLayout and the message names it.
    missingId: {
      id = R.id.titleText;
      // ViewBindings.findChildViewById searches below rootView, so these views may sit at any
      // depth under the root.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.subtitleLayout;
      ConstraintLayout subtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.sectionLayout;
      ConstraintLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.listLayout;
      ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.playerLayout;
      ConstraintLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.timerLayout;
      ConstraintLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.volumeLayout;
      ConstraintLayout volumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeLayout == null) {
        break missingId;
      }

      id = R.id.brightnessLayout;
      ConstraintLayout brightnessLayout = ViewBindings.findChildViewById(rootView, id);
      if (brightnessLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.switchButton;
      // The layout must declare a SwitchButton at this id. A view of another type fails the cast
      // at this assignment rather than giving null.
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.logoutBtn;
      TextView logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException even after every lookup has succeeded.
      return new SettingsBinding((ConstraintLayout) rootView, titleText, headerLayout, titleLayout,
          subtitleLayout, sectionLayout, listLayout, playerLayout, timerLayout, volumeLayout,
          brightnessLayout, footerLayout, bottomLayout, switchButton, logoutBtn);
    }
    // Reached only when the labeled block is left by a break. getResourceName turns the numeric id
    // into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
