/*
 * Binds the set-up steps layout to typed fields for its fragment. inflate builds the view tree and
 * hands the root to bind. bind looks up each of the twenty-two child views by id in a fixed order
 * and throws at the first one the layout lacks, naming it through missing. Only when every lookup
 * succeeds does the private constructor run, so a binding never holds a null view. Callers reach
 * the tree through getRoot and the public final fields, which keep pointing at the same views for
 * the binding's life.
 */
package com.ximalaya.qiqi.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.BirthdayView;

/**
 * The set-up steps page (fragment_setup_user_steps): gender cards, name field, birthday picker, step indicators.
 */
public final class FragmentSetupUserBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, as the ViewBinding interface asks.
     */
    @NonNull
    private final View rootView;

    /**
     * Held as plain View, like most fields here, so code needing a subclass's methods must cast;
     * only sayHelloTV, phoneNumET, birthdayPicker and playingAnimView carry narrower types.
     */
    @NonNull
    public final View contentLayout;

    /**
     * step1Indicator to step3Indicator and step1 to step3 are separate lookups; the binding ties
     * no indicator to a step, so any such link lives in the code that uses it.
     */
    @NonNull
    public final View step1Indicator;

    @NonNull
    public final View step2Indicator;

    @NonNull
    public final View step3Indicator;

    @NonNull
    public final View birthdayIndicator;

    @NonNull
    public final View birthdayIndicatorLine;

    @NonNull
    public final View skipView;

    @NonNull
    public final TextView sayHelloTV;

    @NonNull
    public final View step1;

    @NonNull
    public final View step2;

    @NonNull
    public final View step3;

    @NonNull
    public final View boyView;

    @NonNull
    public final View girlView;

    /**
     * Typed as EditText, so its text can be read and changed without a cast.
     */
    @NonNull
    public final EditText phoneNumET;

    @NonNull
    public final View clearView;

    @NonNull
    public final View avatarStep2;

    /**
     * Typed as BirthdayView, so the picker's own methods are reachable directly; IOnBirthdayChange
     * implements that view's Callback interface.
     */
    @NonNull
    public final BirthdayView birthdayPicker;

    @NonNull
    public final View avatarStep3;

    @NonNull
    public final View avatar2Step3IV;

    @NonNull
    public final View avatar2Step3Ok;

    @NonNull
    public final View playingAnimTarget;

    /**
     * Typed as LottieAnimationView, so animation calls need no cast; playingAnimTarget beside it
     * is a plain View.
     */
    @NonNull
    public final LottieAnimationView playingAnimView;

    private FragmentSetupUserBinding(@NonNull View rootView, @NonNull View contentLayout, @NonNull View step1Indicator, @NonNull View step2Indicator, @NonNull View step3Indicator, @NonNull View birthdayIndicator, @NonNull View birthdayIndicatorLine, @NonNull View skipView, @NonNull TextView sayHelloTV, @NonNull View step1, @NonNull View step2, @NonNull View step3, @NonNull View boyView, @NonNull View girlView, @NonNull EditText phoneNumET, @NonNull View clearView, @NonNull View avatarStep2, @NonNull BirthdayView birthdayPicker, @NonNull View avatarStep3, @NonNull View avatar2Step3IV, @NonNull View avatar2Step3Ok, @NonNull View playingAnimTarget, @NonNull LottieAnimationView playingAnimView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.step1Indicator = step1Indicator;
        this.step2Indicator = step2Indicator;
        this.step3Indicator = step3Indicator;
        this.birthdayIndicator = birthdayIndicator;
        this.birthdayIndicatorLine = birthdayIndicatorLine;
        this.skipView = skipView;
        this.sayHelloTV = sayHelloTV;
        this.step1 = step1;
        this.step2 = step2;
        this.step3 = step3;
        this.boyView = boyView;
        this.girlView = girlView;
        this.phoneNumET = phoneNumET;
        this.clearView = clearView;
        this.avatarStep2 = avatarStep2;
        this.birthdayPicker = birthdayPicker;
        this.avatarStep3 = avatarStep3;
        this.avatar2Step3IV = avatar2Step3IV;
        this.avatar2Step3Ok = avatar2Step3Ok;
        this.playingAnimTarget = playingAnimTarget;
        this.playingAnimView = playingAnimView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSetupUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so layout params come from parent while adding
        // happens below; a true flag needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_setup_user_steps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSetupUserBinding bind(@NonNull View rootView) {
        // Lookups run in field order, and bind stops at the first missing id, so a layout lacking
        // several views reports only the earliest one.
        View contentLayout = ViewBindings.findChildViewById(rootView, R.id.contentLayout);
        if (contentLayout == null) {
            throw missing(rootView, R.id.contentLayout);
        }
        View step1Indicator = ViewBindings.findChildViewById(rootView, R.id.step1Indicator);
        if (step1Indicator == null) {
            throw missing(rootView, R.id.step1Indicator);
        }
        View step2Indicator = ViewBindings.findChildViewById(rootView, R.id.step2Indicator);
        if (step2Indicator == null) {
            throw missing(rootView, R.id.step2Indicator);
        }
        View step3Indicator = ViewBindings.findChildViewById(rootView, R.id.step3Indicator);
        if (step3Indicator == null) {
            throw missing(rootView, R.id.step3Indicator);
        }
        View birthdayIndicator = ViewBindings.findChildViewById(rootView, R.id.birthdayIndicator);
        if (birthdayIndicator == null) {
            throw missing(rootView, R.id.birthdayIndicator);
        }
        View birthdayIndicatorLine = ViewBindings.findChildViewById(rootView, R.id.birthdayIndicatorLine);
        if (birthdayIndicatorLine == null) {
            throw missing(rootView, R.id.birthdayIndicatorLine);
        }
        View skipView = ViewBindings.findChildViewById(rootView, R.id.skipView);
        if (skipView == null) {
            throw missing(rootView, R.id.skipView);
        }
        // The generic lookup takes its type from this assignment; a view of another class under
        // this id fails with a ClassCastException, not with the missing-view error.
        TextView sayHelloTV = ViewBindings.findChildViewById(rootView, R.id.sayHelloTV);
        if (sayHelloTV == null) {
            throw missing(rootView, R.id.sayHelloTV);
        }
        View step1 = ViewBindings.findChildViewById(rootView, R.id.step1);
        if (step1 == null) {
            throw missing(rootView, R.id.step1);
        }
        View step2 = ViewBindings.findChildViewById(rootView, R.id.step2);
        if (step2 == null) {
            throw missing(rootView, R.id.step2);
        }
        View step3 = ViewBindings.findChildViewById(rootView, R.id.step3);
        if (step3 == null) {
            throw missing(rootView, R.id.step3);
        }
        View boyView = ViewBindings.findChildViewById(rootView, R.id.boyView);
        if (boyView == null) {
            throw missing(rootView, R.id.boyView);
        }
        View girlView = ViewBindings.findChildViewById(rootView, R.id.girlView);
        if (girlView == null) {
            throw missing(rootView, R.id.girlView);
        }
        EditText phoneNumET = ViewBindings.findChildViewById(rootView, R.id.phoneNumET);
        if (phoneNumET == null) {
            throw missing(rootView, R.id.phoneNumET);
        }
        View clearView = ViewBindings.findChildViewById(rootView, R.id.clearView);
        if (clearView == null) {
            throw missing(rootView, R.id.clearView);
        }
        View avatarStep2 = ViewBindings.findChildViewById(rootView, R.id.avatarStep2);
        if (avatarStep2 == null) {
            throw missing(rootView, R.id.avatarStep2);
        }
        BirthdayView birthdayPicker = ViewBindings.findChildViewById(rootView, R.id.birthdayPicker);
        if (birthdayPicker == null) {
            throw missing(rootView, R.id.birthdayPicker);
        }
        View avatarStep3 = ViewBindings.findChildViewById(rootView, R.id.avatarStep3);
        if (avatarStep3 == null) {
            throw missing(rootView, R.id.avatarStep3);
        }
        View avatar2Step3IV = ViewBindings.findChildViewById(rootView, R.id.avatar2Step3IV);
        if (avatar2Step3IV == null) {
            throw missing(rootView, R.id.avatar2Step3IV);
        }
        View avatar2Step3Ok = ViewBindings.findChildViewById(rootView, R.id.avatar2Step3Ok);
        if (avatar2Step3Ok == null) {
            throw missing(rootView, R.id.avatar2Step3Ok);
        }
        View playingAnimTarget = ViewBindings.findChildViewById(rootView, R.id.playingAnimTarget);
        if (playingAnimTarget == null) {
            throw missing(rootView, R.id.playingAnimTarget);
        }
        LottieAnimationView playingAnimView = ViewBindings.findChildViewById(rootView, R.id.playingAnimView);
        if (playingAnimView == null) {
            throw missing(rootView, R.id.playingAnimView);
        }
        // Reached only when all twenty-two lookups found a view. The arguments must follow the
        // constructor's parameter order, which has many View parameters in a row, so a swap would
        // still compile but bind the wrong view to a field.
        return new FragmentSetupUserBinding(rootView, contentLayout, step1Indicator, step2Indicator, step3Indicator, birthdayIndicator, birthdayIndicatorLine, skipView, sayHelloTV, step1, step2, step3, boyView, girlView, phoneNumET, clearView, avatarStep2, birthdayPicker, avatarStep3, avatar2Step3IV, avatar2Step3Ok, playingAnimTarget, playingAnimView);
    }

    /**
     * Shared by every check in bind: it turns the id into its full resource name (package, type
     * and entry), so the message shows which view the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
