/*
 * Binds a ConstraintLayout dialog layout with two MaterialButtons and two TextViews. The
 * one-argument inflate delegates to the three-argument form with no parent and no attaching. The
 * three-argument form inflates bind_dual_button_dialog and hands the root to bind. bind resolves
 * the four children by id in order and throws a NullPointerException naming the first id not
 * found.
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

import com.google.android.material.button.MaterialButton;

import org.jaltavia.R;

public final class DualButtonDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    public DualButtonDialogBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull MaterialButton confirmButton,
                                   @NonNull MaterialButton cancelButton,
                                   @NonNull TextView contentText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.contentText = contentText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DualButtonDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has nothing to build LayoutParams from, so the root's
        // XML layout size attributes are not applied until whoever adds it supplies params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DualButtonDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the new root rather than the parent. When attaching is
        // requested, it is done by hand on the next lines.
        View root = inflater.inflate(R.layout.bind_dual_button_dialog, parent, false);
        // attachToParent true requires a non-null parent, and the one-argument overload never asks
        // for it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DualButtonDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // negative_button fills confirmButton, action_button fills cancelButton, title_view fills
        // contentText, and title fills titleText. A break leaves id at the first of these that is
        // absent.
        missingId: {
            id = R.id.negative_button;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.action_button;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            // findChildViewById compares ids by value, so R.id.title from org.jaltavia.R must equal
            // the id the layout gives the title view.
            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all four children are found. Any
            // other root class throws ClassCastException here.
            return new DualButtonDialogBinding((ConstraintLayout) rootView, confirmButton,
                    cancelButton, contentText, titleText);
        }
        // The resource name in package:id/entry form makes the message readable, for example
        // ending in id/title_view when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
