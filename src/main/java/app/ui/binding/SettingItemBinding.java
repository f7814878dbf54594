/*
 * Binds a settings row that can show an avatar, a switch, an on/off radio pair and four texts
 * inside a CardView. inflate, in a short form with no parent and in a full form, creates the tree
 * and hands its root to bind. bind resolves eleven required descendants in a fixed order and
 * throws a NullPointerException naming the first missing id. Only after all eleven are found does
 * the constructor store them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talreto.common.android.lib.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class SettingItemBinding implements ViewBinding {
    /**
     * The root is a CardView. bind casts to it, so the layout's root element must stay a CardView,
     * or binding fails with ClassCastException.
     */
    @NonNull
    public final CardView rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final RadioButton radioButtonOn;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Typed as a plain View, so any view class placed at R.id.line satisfies this binding.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final RadioButton radioButtonOff;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    /**
     * Values are stored by position. The two RadioButton and four TextView parameters can be
     * swapped without a compile error, so bind must keep this order.
     */
    public SettingItemBinding(@NonNull CardView rootView, @NonNull ImageView avatarImage,
            @NonNull SwitchButton switchButton, @NonNull RadioButton radioButtonOn,
            @NonNull ConstraintLayout container, @NonNull View divider,
            @NonNull RadioButton radioButtonOff, @NonNull RadioGroup radioGroup,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView valueText, @NonNull TextView hintText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.switchButton = switchButton;
        this.radioButtonOn = radioButtonOn;
        this.container = container;
        this.divider = divider;
        this.radioButtonOff = radioButtonOff;
        this.radioGroup = radioGroup;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root gets no parent-generated layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached by hand only when asked. A true attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.bind_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup, so after a break id holds the first view that was
        // not found, and no later view is searched.
        missingId: {
            id = R.id.first_image_image_card;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.switch_button;
            SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            // R.id.radio_button_on and R.id.radio_button_off further down fill the two RadioButton
            // fields; the radio group holding them is looked up separately.
            id = R.id.radio_button_on;
            RadioButton radioButtonOn = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonOn == null) {
                break missingId;
            }

            id = R.id.container_setting_item;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.line;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.radio_button_off;
            RadioButton radioButtonOff = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonOff == null) {
                break missingId;
            }

            // This id is read through a fully qualified R class rather than the imported one.
            id = com.baijiayun.live.ui.R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            // Two similar ids are used here: R.id.title_text_setting_item fills titleText, while
            // R.id.title_text fills subtitleText.
            id = R.id.title_text_setting_item;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.value_text_setting_item;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.hint_text_setting_item;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // All eleven views are passed in constructor order after the root is cast to CardView.
            return new SettingItemBinding((CardView) rootView, avatarImage, switchButton,
                    radioButtonOn, container, divider, radioButtonOff, radioGroup, titleText,
                    subtitleText, valueText, hintText);
        }
        // getResourceName gives the full package:type/entry name for the message, and throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
