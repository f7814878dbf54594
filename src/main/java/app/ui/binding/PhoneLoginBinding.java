/*
 * Gives typed access to every view of the phone-login screen, whose top-level element is a
 * SplashLoadingView. inflateAttached creates the layout and passes its root to bind. bind looks up
 * 21 required descendants one by one, binding the nested bar through StatsPanelBinding. It stops
 * with a NullPointerException naming the first id it cannot find. Only when all lookups succeed
 * does it cast the root and build the instance, using that root for both the root field and the
 * loadingView field.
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
import com.lihang.ShadowLayout;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.BubbleTipsView;
import com.ximalaya.qiqi.android.view.SplashLoadingView;

public final class PhoneLoginBinding implements ViewBinding {
    @NonNull
    public final SplashLoadingView root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final BubbleTipsView bubbleTips;

    @NonNull
    public final EditText inputText;

    /**
     * A nested binding; its views are reached through this object, not directly from this class.
     */
    @NonNull
    public final StatsPanelBinding includedBar;

    @NonNull
    public final ImageView clearImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final View lineView;

    @NonNull
    public final CustomPhoneEditText phoneInput;

    @NonNull
    public final SplashLoadingView loadingView;

    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final TextView countdownText;

    @NonNull
    public final ConstraintLayout formLayout;

    @NonNull
    public final TextView legTV;

    @NonNull
    public final View otherLogintype;

    /**
     * Does no checking; the non-null guarantee comes from bind, which throws before construction
     * if any lookup fails.
     */
    public PhoneLoginBinding(
            @NonNull SplashLoadingView root,
            @NonNull ConstraintLayout container,
            @NonNull CardView cardView,
            @NonNull ImageView logoImage,
            @NonNull BubbleTipsView bubbleTips,
            @NonNull EditText inputText,
            @NonNull StatsPanelBinding includedBar,
            @NonNull ImageView clearImage,
            @NonNull TextView titleText,
            @NonNull ImageView backImage,
            @NonNull View divider,
            @NonNull TextView subtitleText,
            @NonNull TextView hintText,
            @NonNull TextView actionText,
            @NonNull ImageView arrowImage,
            @NonNull View lineView,
            @NonNull CustomPhoneEditText phoneInput,
            @NonNull SplashLoadingView loadingView,
            @NonNull ShadowLayout shadowLayout,
            @NonNull TextView countdownText,
            @NonNull ConstraintLayout formLayout,
            @NonNull TextView legTV,
            @NonNull View otherLogintype
    ) {
        this.root = root;
        this.container = container;
        this.cardView = cardView;
        this.logoImage = logoImage;
        this.bubbleTips = bubbleTips;
        this.inputText = inputText;
        this.includedBar = includedBar;
        this.clearImage = clearImage;
        this.titleText = titleText;
        this.backImage = backImage;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.actionText = actionText;
        this.arrowImage = arrowImage;
        this.lineView = lineView;
        this.phoneInput = phoneInput;
        this.loadingView = loadingView;
        this.shadowLayout = shadowLayout;
        this.countdownText = countdownText;
        this.formLayout = formLayout;
        this.legTV = legTV;
        this.otherLogintype = otherLogintype;
    }

    /**
     * Returns the SplashLoadingView itself, which is also exposed as loadingView.
     */
    @Override
    @NonNull
    public SplashLoadingView getRoot() {
        return root;
    }

    @NonNull
    public static PhoneLoginBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so inflate returns the layout root instead of the parent. When
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.bind_phone_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneLoginBinding bind(@NonNull View root) {
        int id;
        // Lookups run in the order below, and the first missing id ends bind, so a layout lacking
        // several views reports only the earliest one.
        id = R.id.container_phone_login;
        ConstraintLayout container = ViewBindings.findChildViewById(root, id);
        if (container == null) {
            throw missingId(root, id);
        }

        id = R.id.top_layout;
        CardView cardView = ViewBindings.findChildViewById(root, id);
        if (cardView == null) {
            throw missingId(root, id);
        }

        id = R.id.logo_image;
        ImageView logoImage = ViewBindings.findChildViewById(root, id);
        if (logoImage == null) {
            throw missingId(root, id);
        }

        id = R.id.bubble_tips;
        BubbleTipsView bubbleTips = ViewBindings.findChildViewById(root, id);
        if (bubbleTips == null) {
            throw missingId(root, id);
        }

        id = R.id.input_text;
        EditText inputText = ViewBindings.findChildViewById(root, id);
        if (inputText == null) {
            throw missingId(root, id);
        }

        // The else branch runs only when the view was found, so includedBar is always assigned
        // before use. A failure inside StatsPanelBinding.bind propagates from here and skips every
        // later lookup.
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

        id = R.id.title_text_phone_login;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw missingId(root, id);
        }

        id = R.id.back_image;
        ImageView backImage = ViewBindings.findChildViewById(root, id);
        if (backImage == null) {
            throw missingId(root, id);
        }

        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(root, id);
        if (divider == null) {
            throw missingId(root, id);
        }

        id = R.id.subtitle_text_phone_login;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            throw missingId(root, id);
        }

        id = R.id.hint_text;
        TextView hintText = ViewBindings.findChildViewById(root, id);
        if (hintText == null) {
            throw missingId(root, id);
        }

        id = R.id.action_text;
        TextView actionText = ViewBindings.findChildViewById(root, id);
        if (actionText == null) {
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

        // The root view itself serves as both the binding root and the loading view
        SplashLoadingView loadingView = (SplashLoadingView) root;

        id = R.id.shadow_layout_phone_login;
        ShadowLayout shadowLayout = ViewBindings.findChildViewById(root, id);
        if (shadowLayout == null) {
            throw missingId(root, id);
        }

        id = R.id.countdown_text;
        TextView countdownText = ViewBindings.findChildViewById(root, id);
        if (countdownText == null) {
            throw missingId(root, id);
        }

        id = R.id.form_layout;
        ConstraintLayout formLayout = ViewBindings.findChildViewById(root, id);
        if (formLayout == null) {
            throw missingId(root, id);
        }

        // This fully qualified R is the same class as the imported one, so these ids resolve like
        // all the others.
        id = com.ximalaya.qiqi.android.R.id.leg_tv;
        TextView legTV = ViewBindings.findChildViewById(root, id);
        if (legTV == null) {
            throw missingId(root, id);
        }

        id = com.ximalaya.qiqi.android.R.id.other_login_type;
        View otherLogintype = ViewBindings.findChildViewById(root, id);
        if (otherLogintype == null) {
            throw missingId(root, id);
        }

        // Arguments must follow the constructor's parameter order exactly. Several neighbouring
        // parameters share a type (TextView, ImageView, View), so a swap would still compile but
        // hand callers the wrong views.
        return new PhoneLoginBinding(
                loadingView,
                container,
                cardView,
                logoImage,
                bubbleTips,
                inputText,
                includedBar,
                clearImage,
                titleText,
                backImage,
                divider,
                subtitleText,
                hintText,
                actionText,
                arrowImage,
                lineView,
                phoneInput,
                loadingView,
                shadowLayout,
                countdownText,
                formLayout,
                legTV,
                otherLogintype
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        // The message carries the full resource name, for example the entry for phone_input,
        // rather than the raw integer id.
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
