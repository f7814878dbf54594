/*
 * Maps the bind_settings_switch layout onto one object with final fields. The layout is a
 * ConstraintLayout holding five section layouts, text views, four SwitchButton toggles, a
 * ConstraintLayout Group and a nested StatsPanelBinding. inflate creates the view tree, attaches
 * it to parent only when attachToParent is true, and passes the root to bind. bind tries
 * twenty-three ids in a fixed sequence; the first one absent ends the labeled block and becomes a
 * NullPointerException naming that id's resource, so each call reports at most one missing view.
 * When all are present, the root is cast and every found view goes to the constructor, with the
 * nested binding in place of the R.id.view child, and the constructor stores them without further
 * checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.ximalaya.qiqi.android.R;

public final class SettingsSwitchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout topSection;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView secondSectionText;

    @NonNull
    public final TextView thirdSectionText;

    @NonNull
    public final SwitchButton firstSwitch;

    @NonNull
    public final TextView fourthSectionText;

    @NonNull
    public final StatsPanelBinding controlBar;

    @NonNull
    public final ConstraintLayout secondSection;

    @NonNull
    public final TextView fifthSectionText;

    /**
     * Group is a ConstraintLayout helper that is held as a child view, found by id like the others
     * and stored as is.
     */
    @NonNull
    public final Group sectionGroup;

    @NonNull
    public final ConstraintLayout thirdSection;

    @NonNull
    public final ConstraintLayout fourthSection;

    @NonNull
    public final TextView sixthSectionText;

    @NonNull
    public final SwitchButton secondSwitch;

    @NonNull
    public final TextView seventhSectionText;

    @NonNull
    public final TextView eighthSectionText;

    @NonNull
    public final ConstraintLayout fifthSection;

    @NonNull
    public final TextView ninthSectionText;

    @NonNull
    public final SwitchButton thirdSwitch;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final SwitchButton fourthSwitch;

    @NonNull
    public final TextView labelText;

    /**
     * The twenty-four parameters run rootView first and then follow the field declarations. bind's
     * call must keep this order: many neighbours share the type TextView, so swapping two of them
     * still compiles.
     */
    public SettingsSwitchBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout topSection, @NonNull TextView titleText,
            @NonNull TextView secondSectionText, @NonNull TextView thirdSectionText,
            @NonNull SwitchButton firstSwitch, @NonNull TextView fourthSectionText,
            @NonNull StatsPanelBinding controlBar, @NonNull ConstraintLayout secondSection,
            @NonNull TextView fifthSectionText, @NonNull Group sectionGroup,
            @NonNull ConstraintLayout thirdSection, @NonNull ConstraintLayout fourthSection,
            @NonNull TextView sixthSectionText, @NonNull SwitchButton secondSwitch,
            @NonNull TextView seventhSectionText, @NonNull TextView eighthSectionText,
            @NonNull ConstraintLayout fifthSection, @NonNull TextView ninthSectionText,
            @NonNull SwitchButton thirdSwitch, @NonNull TextView subtitleText,
            @NonNull TextView valueText, @NonNull SwitchButton fourthSwitch,
            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.topSection = topSection;
        this.titleText = titleText;
        this.secondSectionText = secondSectionText;
        this.thirdSectionText = thirdSectionText;
        this.firstSwitch = firstSwitch;
        this.fourthSectionText = fourthSectionText;
        this.controlBar = controlBar;
        this.secondSection = secondSection;
        this.fifthSectionText = fifthSectionText;
        this.sectionGroup = sectionGroup;
        this.thirdSection = thirdSection;
        this.fourthSection = fourthSection;
        this.sixthSectionText = sixthSectionText;
        this.secondSwitch = secondSwitch;
        this.seventhSectionText = seventhSectionText;
        this.eighthSectionText = eighthSectionText;
        this.fifthSection = fifthSection;
        this.ninthSectionText = ninthSectionText;
        this.thirdSwitch = thirdSwitch;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.fourthSwitch = fourthSwitch;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself. The parent, when
        // given, only lends layout params until addView attaches the root.
        View root = inflater.inflate(R.layout.bind_settings_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsSwitchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child that is missing.
        int id;
        missingId: {
            // The sections use the same search as the text views, which finds descendants of the
            // root, not only its direct children.
            id = R.id.top_section;
            ConstraintLayout topSection = ViewBindings.findChildViewById(rootView, id);
            if (topSection == null) {
                break missingId;
            }

            id = R.id.title_text_settings_switch;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.second_section_text;
            TextView secondSectionText = ViewBindings.findChildViewById(rootView, id);
            if (secondSectionText == null) {
                break missingId;
            }

            id = R.id.third_section_text;
            TextView thirdSectionText = ViewBindings.findChildViewById(rootView, id);
            if (thirdSectionText == null) {
                break missingId;
            }

            // The first two switch ids carry a settings_switch suffix, but R.id.third_switch and
            // R.id.fourth_switch do not, so search for each id exactly as written when renaming.
            id = R.id.first_switch_settings_switch;
            SwitchButton firstSwitch = ViewBindings.findChildViewById(rootView, id);
            if (firstSwitch == null) {
                break missingId;
            }

            id = R.id.fourth_section_text;
            TextView fourthSectionText = ViewBindings.findChildViewById(rootView, id);
            if (fourthSectionText == null) {
                break missingId;
            }

            id = R.id.view;
            // Found as a plain View and wrapped by StatsPanelBinding.bind below. The nested
            // binding is built before the remaining sixteen ids are checked.
            View controlBar = ViewBindings.findChildViewById(rootView, id);
            if (controlBar == null) {
                break missingId;
            }
            StatsPanelBinding binding_controlBar = StatsPanelBinding.bind(controlBar);

            id = R.id.second_section;
            ConstraintLayout secondSection = ViewBindings.findChildViewById(rootView, id);
            if (secondSection == null) {
                break missingId;
            }

            id = R.id.fifth_section_text;
            TextView fifthSectionText = ViewBindings.findChildViewById(rootView, id);
            if (fifthSectionText == null) {
                break missingId;
            }

            id = R.id.section_group;
            // The local's type is inferred as Group from the generic lookup, so a view with this
            // id of another class fails here with ClassCastException instead of the missing-view
            // error.
            Group sectionGroup = ViewBindings.findChildViewById(rootView, id);
            if (sectionGroup == null) {
                break missingId;
            }

            id = R.id.third_section;
            ConstraintLayout thirdSection = ViewBindings.findChildViewById(rootView, id);
            if (thirdSection == null) {
                break missingId;
            }

            id = R.id.fourth_section;
            ConstraintLayout fourthSection = ViewBindings.findChildViewById(rootView, id);
            if (fourthSection == null) {
                break missingId;
            }

            id = R.id.sixth_section_text;
            TextView sixthSectionText = ViewBindings.findChildViewById(rootView, id);
            if (sixthSectionText == null) {
                break missingId;
            }

            id = R.id.second_switch_settings_switch;
            SwitchButton secondSwitch = ViewBindings.findChildViewById(rootView, id);
            if (secondSwitch == null) {
                break missingId;
            }

            id = R.id.seventh_section_text;
            TextView seventhSectionText = ViewBindings.findChildViewById(rootView, id);
            if (seventhSectionText == null) {
                break missingId;
            }

            id = R.id.eighth_section_text;
            TextView eighthSectionText = ViewBindings.findChildViewById(rootView, id);
            if (eighthSectionText == null) {
                break missingId;
            }

            id = R.id.fifth_section;
            ConstraintLayout fifthSection = ViewBindings.findChildViewById(rootView, id);
            if (fifthSection == null) {
                break missingId;
            }

            id = R.id.ninth_section_text;
            TextView ninthSectionText = ViewBindings.findChildViewById(rootView, id);
            if (ninthSectionText == null) {
                break missingId;
            }

            id = R.id.third_switch;
            SwitchButton thirdSwitch = ViewBindings.findChildViewById(rootView, id);
            if (thirdSwitch == null) {
                break missingId;
            }

            id = R.id.subtitle_text_settings_switch;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // valueText, and labelText below, use R.id.value_text and R.id.message_text, the same
            // names CardItemBinding binds. Each binding resolves them only inside its own root.
            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.fourth_switch;
            SwitchButton fourthSwitch = ViewBindings.findChildViewById(rootView, id);
            if (fourthSwitch == null) {
                break missingId;
            }

            // This is the last lookup; when it succeeds, the block ends in the return below and
            // the code after the block never runs.
            id = R.id.message_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // The root cast comes after every lookup, so a root that is not a ConstraintLayout
            // fails with ClassCastException only when all twenty-three children exist.
            return new SettingsSwitchBinding((ConstraintLayout) rootView, topSection, titleText,
                    secondSectionText, thirdSectionText, firstSwitch, fourthSectionText,
                    binding_controlBar, secondSection, fifthSectionText, sectionGroup, thirdSection,
                    fourthSection, sixthSectionText, secondSwitch, seventhSectionText,
                    eighthSectionText, fifthSection, ninthSectionText, thirdSwitch, subtitleText,
                    valueText, fourthSwitch, labelText);
        }
        // For example, with every child up to R.id.section_group present but that id absent, id
        // still holds R.id.section_group and the message ends with its full resource name; the
        // later ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
