/*
 * Binds the same four children as the confirm-dialog binding, but only to a view tree that already
 * exists. It has no inflate, so the caller inflates the layout and passes its root to bind. bind
 * looks up each child by id, throws a NullPointerException naming the first missing one, and casts
 * the root to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.jaltavia.R;

public final class ConfirmPanelBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    public ConfirmPanelBinding(
            @NonNull ConstraintLayout root,
            @NonNull MaterialButton confirmButton,
            @NonNull MaterialButton cancelButton,
            @NonNull TextView messageText,
            @NonNull TextView titleText
    ) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConfirmPanelBinding bind(@NonNull View root) {
        int id;
        // The single id variable feeds both the search and the error message, so the reported name
        // always matches the lookup that failed.
        id = R.id.negative_button;
        MaterialButton confirmButton = ViewBindings.findChildViewById(root, id);
        if (confirmButton == null) {
            throw missingId(root, id);
        }

        id = R.id.action_button;
        MaterialButton cancelButton = ViewBindings.findChildViewById(root, id);
        if (cancelButton == null) {
            throw missingId(root, id);
        }

        id = R.id.title_view;
        TextView messageText = ViewBindings.findChildViewById(root, id);
        if (messageText == null) {
            throw missingId(root, id);
        }

        // Taken from the org.jaltavia R class, so the layout's title view must
        // use that resource id.
        id = R.id.title;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw missingId(root, id);
        }

        // Reached only when all four lookups succeeded, so no null ever enters the constructor.
        // The cast throws ClassCastException unless the passed view is a ConstraintLayout.
        return new ConfirmPanelBinding(
                (ConstraintLayout) root,
                confirmButton,
                cancelButton,
                messageText,
                titleText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        // Built here but thrown by the caller, so the stack trace points at the failing lookup in
        // bind.
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
