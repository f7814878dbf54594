/*
 * Gives typed access to the four required children of the confirm-dialog layout, so callers don't
 * repeat id lookups. Both inflate overloads end in bind, which finds each child by resource id and
 * throws a NullPointerException naming the first one it cannot find. On success it wraps the root
 * and the children in an instance whose fields never change. The layout's top-level element must
 * be a ConstraintLayout, or the cast in bind fails.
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

public final class ConfirmDialogBinding implements ViewBinding {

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

    public ConfirmDialogBinding(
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
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the inflated root gets no layout parameters from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so that inflate returns the layout's own root and not the parent,
        // while a non-null parent still supplies layout parameters. When attachToParent is true,
        // parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.bind_confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfirmDialogBinding bind(@NonNull View root) {
        int id;

        // Lookups run in field order and the first failure ends bind, so each call reports at most
        // one missing view.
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

        // This id comes from the org.jaltavia R class, so the layout's title
        // view must carry that same resource id.
        id = R.id.title;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw missingId(root, id);
        }

        return new ConfirmDialogBinding(
                (ConstraintLayout) root,
                confirmButton,
                cancelButton,
                messageText,
                titleText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the absent view and not a bare integer.
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
