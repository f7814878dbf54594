/*
 * Binds the three required children of a LinearLayout-rooted layout to final fields, so callers
 * reach them without repeated id lookups. bind looks each child up by id in a fixed order and
 * builds the object only when all three are present; otherwise it throws a NullPointerException
 * naming the resource of the first missing id. getRoot returns the same view that was passed to
 * bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.jaltavia.R;

public final class ButtonBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton negativeButton;

    @NonNull
    public final MaterialButton positiveButton;

    @NonNull
    public final TextView titleText;

    public ButtonBarBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton negativeButton, @NonNull MaterialButton positiveButton,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The cast of the root to LinearLayout happens only in the return, so a root of another type
     * fails with ClassCastException only after all three children were found.
     */
    @NonNull
    public static ButtonBarBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first required child that is missing.
        int id;
        missingId: {
            id = R.id.negative_button;
            MaterialButton negativeButton = ViewBindings.findChildViewById(view, id);
            if (negativeButton == null) {
                break missingId;
            }

            // The positiveButton field is filled from R.id.action_button, an id not named after
            // the field.
            id = R.id.action_button;
            MaterialButton positiveButton = ViewBindings.findChildViewById(view, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            return new ButtonBarBinding((LinearLayout) view, negativeButton, positiveButton,
                    titleText);
        }
        // Reached only through a break, so id holds the failed lookup's id. For example, with the
        // negative button present but R.id.action_button absent, the message ends with that id's
        // full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
