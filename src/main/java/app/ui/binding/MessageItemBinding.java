/*
 * Binds the bind_message_item layout, a ConstraintLayout root holding a container, a shadow
 * layout, three image views, a text view, a Lottie animation view and a button. inflate creates
 * the tree and passes its root to bind. bind looks up the eight children one by one and throws a
 * NullPointerException naming the first id it cannot find. Fields are declared in a different
 * order from the constructor parameters; bind follows the constructor order, so any code building
 * an instance directly must do the same.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lihang.ShadowLayout;

import org.jaltavia.R;

public final class MessageItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final AppCompatImageView badgeImage;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final AppCompatTextView textView;

    /**
     * Three parameters share the type AppCompatImageView, so passing them in the wrong order
     * compiles and silently mismatches badgeImage, iconView and imageView.
     */
    public MessageItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView badgeImage, @NonNull ConstraintLayout container,
            @NonNull AppCompatImageView iconView, @NonNull ShadowLayout shadowLayout,
            @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView textView,
            @NonNull LottieAnimationView animationView, @NonNull AppCompatButton actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.animationView = animationView;
        this.badgeImage = badgeImage;
        this.container = container;
        this.iconView = iconView;
        this.imageView = imageView;
        this.shadowLayout = shadowLayout;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no layout params from a container until it is
        // added to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the layout params come from parent while still
        // returning the inflated root; with attachToParent true, parent must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.bind_message_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageItemBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            // The badge is checked first, so if it is missing no later child is looked up and the
            // error names badge_image_message_item.
            id = R.id.badge_image_message_item;
            AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.container_message_item;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.icon_image;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.shadow_layout;
            ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
            if (shadowLayout == null) {
                break missingId;
            }

            id = R.id.second_icon_image_pair;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.message;
            AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.animation_view_lottie_frame;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.action_button_message_item;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the bound view is not a ConstraintLayout,
            // after all eight lookups have succeeded.
            return new MessageItemBinding((ConstraintLayout) rootView, badgeImage, container, iconView, shadowLayout, imageView, textView, animationView, actionButton);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
