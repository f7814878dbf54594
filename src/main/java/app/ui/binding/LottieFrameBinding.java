/*
 * Binds a FrameLayout root that holds five AppCompatImageViews, an AppCompatButton and a
 * LottieAnimationView. inflate builds the tree from bind_lottie_frame and hands the root to bind.
 * bind resolves the seven children in field order and builds an instance from them, or throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

public final class LottieFrameBinding implements ViewBinding {
    /**
     * Unlike the ConstraintLayout roots of the sibling bindings, this root is typed as
     * FrameLayout, and getRoot returns that type.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final AppCompatImageView rightIcon;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final AppCompatImageView badgeImage;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final AppCompatImageView topIcon;

    @NonNull
    public final AppCompatImageView bottomIcon;

    public LottieFrameBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView leftIcon,
            @NonNull AppCompatImageView rightIcon, @NonNull AppCompatButton actionButton,
            @NonNull AppCompatImageView badgeImage, @NonNull LottieAnimationView animationView,
            @NonNull AppCompatImageView topIcon, @NonNull AppCompatImageView bottomIcon) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.actionButton = actionButton;
        this.badgeImage = badgeImage;
        this.animationView = animationView;
        this.topIcon = topIcon;
        this.bottomIcon = bottomIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LottieFrameBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the new root. The parent is passed only so that it can
        // supply LayoutParams for the root.
        View root = inflater.inflate(R.layout.bind_lottie_frame, parent, false);
        // If attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView. If it throws, the root stays attached to parent.
        return bind(root);
    }

    @NonNull
    public static LottieFrameBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // The order is icon_image, second_icon_image_pair, action_button_lottie_frame,
        // badge_image_lottie_frame, animation_view_lottie_frame, top_icon, bottom_icon. These fill
        // leftIcon, rightIcon, actionButton, badgeImage, animationView, topIcon and bottomIcon.
        missingId: {
            id = R.id.icon_image;
            AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.second_icon_image_pair;
            AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.action_button_lottie_frame;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.badge_image_lottie_frame;
            AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.animation_view_lottie_frame;
            // The result is cast to LottieAnimationView when assigned. A plain view with this id
            // throws ClassCastException instead of breaking.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.top_icon;
            AppCompatImageView topIcon = ViewBindings.findChildViewById(rootView, id);
            if (topIcon == null) {
                break missingId;
            }

            id = R.id.bottom_icon;
            AppCompatImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
            if (bottomIcon == null) {
                break missingId;
            }

            // All seven children exist at this point, and the root must be a FrameLayout for the
            // cast to succeed.
            return new LottieFrameBinding((FrameLayout) rootView, leftIcon, rightIcon, actionButton,
                    badgeImage, animationView, topIcon, bottomIcon);
        }
        // The package:id/entry name, for example one ending in id/top_icon, identifies the first
        // child that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
