/*
 * Gives typed access to an ImageView, a MaterialButton and a TextView inside a ConstraintLayout
 * root that has already been inflated. bind looks up the icon, the button and then the text by id.
 * It builds an instance only when all three exist, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

public final class ImageButtonTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView titleText;

    public ImageButtonTextBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ImageView iconView, @NonNull MaterialButton actionButton,
                                  @NonNull TextView titleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageButtonTextBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // The three ids carry the _image_button_text suffix. A break after any lookup leaves id
        // naming that child, and the ones after it are not searched.
        missingId: {
            id = R.id.icon_view_image_button_text;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.action_button_image_button_text;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.title_text_image_button_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast runs only after every child lookup succeeds. A root that is not a
            // ConstraintLayout throws ClassCastException.
            return new ImageButtonTextBinding((ConstraintLayout) rootView, iconView, actionButton,
                    titleText);
        }
        // getResourceName converts the numeric id into its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
