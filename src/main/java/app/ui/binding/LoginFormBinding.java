/*
 * Inflates or binds the form layout and exposes its root, six child views and one nested binding.
 * Both inflate overloads call bind, which resolves the children in a fixed order; the titleBar
 * include is found as a plain view and then handed to StatsPanelBinding.bind, whose result is
 * stored instead of the view. Every lookup must succeed before the constructor runs, otherwise the
 * first absent id is reported.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.SplashLoadingView;

/**
 * The verification code form: the sliding slogan, the title bar include and the card with
 * the phone number, the code input and the resend button.
 */
public final class LoginFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SplashLoadingView loadingView;

  /**
   * Holds a nested binding built from the view found under R.id.titleBar, not that view itself.
   */
  @NonNull
  public final StatsPanelBinding titleBar;

  @NonNull
  public final ShadowLayout shadow;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView label1;

  @NonNull
  public final EditText inputET;

  @NonNull
  public final TextView pinCodeBtn;

  public LoginFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull SplashLoadingView loadingView, @NonNull StatsPanelBinding titleBar,
      @NonNull ShadowLayout shadow, @NonNull ConstraintLayout layout, @NonNull TextView label1,
      @NonNull EditText inputET, @NonNull TextView pinCodeBtn) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.titleBar = titleBar;
    this.shadow = shadow;
    this.layout = layout;
    this.label1 = label1;
    this.inputET = inputET;
    this.pinCodeBtn = pinCodeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachToParent true needs a non-null parent
    // because the view is added by hand.
    View root = inflater.inflate(R.layout.bind_login_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loadingView;
      SplashLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      // The include is first found as a plain View so its absence goes through the same missing-id
      // path as the other children.
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // Runs only after the include was found; anything this nested bind throws leaves this method
      // directly, with none of the later lookups done.
      StatsPanelBinding titleBar = StatsPanelBinding.bind(titleBarView);

      id = R.id.shadow;
      ShadowLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // For example, if loadingView, titleBar, shadow, layout and label1 resolve but inputET does
      // not, id is R.id.inputET when the block is left and pinCodeBtn is never searched.
      id = R.id.inputET;
      EditText inputET = ViewBindings.findChildViewById(rootView, id);
      if (inputET == null) {
        break missingId;
      }

      id = R.id.pinCodeBtn;
      TextView pinCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeBtn == null) {
        break missingId;
      }

      return new LoginFormBinding((ConstraintLayout) rootView, loadingView, titleBar, shadow, layout,
          label1, inputET, pinCodeBtn);
    }
    // getResourceName turns the id kept by the break into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
