/*
 * Gives typed access to the phone-register layout, a ConstraintLayout with twelve required
 * descendants, one of them a nested bar bound through StatsPanelBinding. inflate creates the
 * layout and calls bind. bind looks up each child in order, throws a NullPointerException naming
 * the first missing id, and then casts the root and builds the instance. Many ids used here are
 * also looked up by the phone-login binding, so renaming one of those resources affects both
 * classes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talreto.common.android.lib.widget.CustomPhoneEditText;
import com.ximalaya.qiqi.android.R;

public final class PhoneRegisterBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final View dividerView;

    @NonNull
    public final EditText inputText;

    /**
     * Nested binding; its own children are checked when StatsPanelBinding.bind runs inside this
     * class's bind.
     */
    @NonNull
    public final StatsPanelBinding includedBar;

    @NonNull
    public final ImageView clearImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final View lineView;

    @NonNull
    public final CustomPhoneEditText phoneInput;

    @NonNull
    public final TextView hintText;

    /**
     * Stores arguments as given with no checks; callers normally get instances from bind, which
     * ensures every view exists.
     */
    public PhoneRegisterBinding(
            @NonNull ConstraintLayout root,
            @NonNull CardView cardView,
            @NonNull ImageView avatarImage,
            @NonNull View dividerView,
            @NonNull EditText inputText,
            @NonNull StatsPanelBinding includedBar,
            @NonNull ImageView clearImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull ImageView arrowImage,
            @NonNull View lineView,
            @NonNull CustomPhoneEditText phoneInput,
            @NonNull TextView hintText
    ) {
        this.root = root;
        this.cardView = cardView;
        this.avatarImage = avatarImage;
        this.dividerView = dividerView;
        this.inputText = inputText;
        this.includedBar = includedBar;
        this.clearImage = clearImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.arrowImage = arrowImage;
        this.lineView = lineView;
        this.phoneInput = phoneInput;
        this.hintText = hintText;
    }

    /**
     * Returns the ConstraintLayout that bind received, not a copy or a wrapper.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PhoneRegisterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the result is the layout root; a true attachToParent requires a
        // non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.bind_phone_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneRegisterBinding bind(@NonNull View root) {
        int id;
        // Each lookup writes to the shared id variable first, so a failure message always names
        // the id just searched.
        id = R.id.top_layout;
        CardView cardView = ViewBindings.findChildViewById(root, id);
        if (cardView == null) {
            throw missingId(root, id);
        }

        id = R.id.logo_image;
        ImageView avatarImage = ViewBindings.findChildViewById(root, id);
        if (avatarImage == null) {
            throw missingId(root, id);
        }

        id = R.id.divider_view;
        View dividerView = ViewBindings.findChildViewById(root, id);
        if (dividerView == null) {
            throw missingId(root, id);
        }

        id = R.id.input_text;
        EditText inputText = ViewBindings.findChildViewById(root, id);
        if (inputText == null) {
            throw missingId(root, id);
        }

        // includedBar is assigned only in the else branch, which runs only after the view is
        // found, so it is never read unassigned.
        id = R.id.view;
        View includedBarView;
        includedBarView = ViewBindings.findChildViewById(root, id);
        StatsPanelBinding includedBar;
        if (includedBarView == null) {
            throw missingId(root, id);
        } else {
            includedBar = StatsPanelBinding.bind(includedBarView);
        }

        id = R.id.icon_image_button_panel;
        ImageView clearImage = ViewBindings.findChildViewById(root, id);
        if (clearImage == null) {
            throw missingId(root, id);
        }

        // Fields are filled from ids also used on the login screen; the field a view lands in
        // depends on the id used here, not on the field's name.
        id = R.id.subtitle_text_phone_login;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw missingId(root, id);
        }

        id = R.id.action_text;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            throw missingId(root, id);
        }

        id = R.id.arrow_image;
        ImageView arrowImage = ViewBindings.findChildViewById(root, id);
        if (arrowImage == null) {
            throw missingId(root, id);
        }

        id = R.id.line_view;
        View lineView = ViewBindings.findChildViewById(root, id);
        if (lineView == null) {
            throw missingId(root, id);
        }

        id = R.id.phone_input;
        CustomPhoneEditText phoneInput = ViewBindings.findChildViewById(root, id);
        if (phoneInput == null) {
            throw missingId(root, id);
        }

        id = R.id.countdown_text;
        TextView hintText = ViewBindings.findChildViewById(root, id);
        if (hintText == null) {
            throw missingId(root, id);
        }

        // The argument order must match the constructor's parameter order. titleText, subtitleText
        // and hintText are all TextViews, so a swap would compile but bind the wrong views.
        return new PhoneRegisterBinding(
                (ConstraintLayout) root,
                cardView,
                avatarImage,
                dividerView,
                inputText,
                includedBar,
                clearImage,
                titleText,
                subtitleText,
                arrowImage,
                lineView,
                phoneInput,
                hintText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        // getResourceName makes the message show the resource's full name instead of its numeric
        // value.
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
