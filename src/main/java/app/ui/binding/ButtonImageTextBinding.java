/*
 * Gives typed access to three required children of a ConstraintLayout root: a MaterialButton, an
 * ImageView and a TextView. The static bind method takes a root that is already inflated and looks
 * up each child by id in a fixed order. If all three are found, it wraps them with the root in a
 * new instance. Otherwise it throws a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.google.android.material.button.MaterialButton;

public final class ButtonImageTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    public ButtonImageTextBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull MaterialButton actionButton, @NonNull ImageView iconView,
                                  @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonImageTextBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // The lookups run as action_button, then iv, then message_text. id is set before each
        // lookup, so after a break it holds the first child not found, and the children after it
        // are never checked.
        missingId: {
            id = R.id.action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only here, after all three children are found. A root that is not a
            // ConstraintLayout throws ClassCastException even though every child exists.
            return new ButtonImageTextBinding((ConstraintLayout) rootView, actionButton, iconView,
                    titleText);
        }
        // getResourceName turns the int id into its package:type/entry name, so the message says
        // which id is missing instead of giving a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
