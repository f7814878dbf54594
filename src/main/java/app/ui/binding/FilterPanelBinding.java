/*
 * Maps the filter panel's views to typed fields of one object: a Group, three radio buttons and a
 * RadioGroup, two switches with labels, three plain buttons and a MaterialButton. bind is the only
 * factory. It checks each required id in turn under the given root, stops at the first absent one
 * and throws a NullPointerException naming it. Otherwise it passes the fourteen found views and
 * the root to the constructor. There is no inflate method, so the caller must supply an already
 * inflated root, and that root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ximalaya.qiqi.android.R;

/**
 * Each field is final and set once; the object keeps no state beyond these references.
 */
public final class FilterPanelBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final SwitchMaterial firstSwitch;

  /**
   * A ConstraintLayout helper found by id like the other views; visibility set on it applies to
   * the views it references, which bind does not inspect.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final MaterialButton materialButton;

  /**
   * Looked up separately from the three RadioButtons; bind does not check that those buttons
   * actually sit inside this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final SwitchMaterial secondSwitch;

  @NonNull
  public final TextView secondSwitchLabel;

  @NonNull
  public final TextView switchLabel;

  @NonNull
  public final RadioButton thirdRadio;

  @NonNull
  public final Button thirdButton;

  /**
   * Parameters follow bind's lookup order, not the field order. Three Buttons, three RadioButtons,
   * two switches and three TextViews share types, so a swapped argument still compiles.
   */
  public FilterPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull MaterialButton materialButton, @NonNull RadioButton firstRadio,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton secondRadio,
      @NonNull TextView labelText, @NonNull RadioButton thirdRadio,
      @NonNull SwitchMaterial firstSwitch, @NonNull TextView switchLabel,
      @NonNull Button firstButton, @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull SwitchMaterial secondSwitch, @NonNull TextView secondSwitchLabel) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.firstRadio = firstRadio;
    this.firstSwitch = firstSwitch;
    this.group = group;
    this.labelText = labelText;
    this.materialButton = materialButton;
    this.radioGroup = radioGroup;
    this.secondButton = secondButton;
    this.secondRadio = secondRadio;
    this.secondSwitch = secondSwitch;
    this.secondSwitchLabel = secondSwitchLabel;
    this.switchLabel = switchLabel;
    this.thirdRadio = thirdRadio;
    this.thirdButton = thirdButton;
  }

  /**
   * Returns the root that was handed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only looks views up under an existing root; it neither inflates nor attaches anything.
   */
  @NonNull
  public static FilterPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A break from any failed check skips the return and lands on the error path. Example: with no
    // view at R.id.third_radio, the seventh check breaks while id still holds that value, and the
    // switch and button lookups never run.
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = R.id.first_radio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.second_radio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.label_text_filter_panel;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.third_radio;
      RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadio == null) {
        break missingId;
      }

      id = R.id.first_switch;
      SwitchMaterial firstSwitch = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitch == null) {
        break missingId;
      }

      id = R.id.switch_label;
      TextView switchLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchLabel == null) {
        break missingId;
      }

      id = R.id.first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.second_switch;
      SwitchMaterial secondSwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitch == null) {
        break missingId;
      }

      id = R.id.second_switch_label;
      TextView secondSwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitchLabel == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the root is not a ConstraintLayout, after every lookup
      // has succeeded.
      return new FilterPanelBinding((ConstraintLayout) rootView, group, materialButton,
          firstRadio, radioGroup, secondRadio, labelText, thirdRadio, firstSwitch, switchLabel,
          firstButton, secondButton, thirdButton, secondSwitch, secondSwitchLabel);
    }
    // The resource name of the last id tried identifies the first missing view for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
