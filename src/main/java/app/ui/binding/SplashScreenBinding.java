/*
 * Binds the bind_splash_screen layout, whose root is a SplashLoadingView, to typed fields for its
 * texts, buttons, progress bar, bubble tips and two included blocks. inflate builds the tree
 * unattached, adds it to the parent only when asked, and hands the root to bind. bind checks each
 * required id under the root in a fixed order and casts the root itself partway through the
 * lookups. It then either builds the binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.ximalaya.qiqi.android.view.BubbleTipsView;
import com.ximalaya.qiqi.android.view.SplashLoadingView;

import org.jaltavia.R;

public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  public final SplashLoadingView rootView;

  @NonNull
  public final ConstraintLayout activityContainer;

  @NonNull
  public final BubbleTipsView bubbletips;

  @NonNull
  public final StatsPanelBinding container;

  @NonNull
  public final ImageView containerIcon;

  @NonNull
  public final TextView containerText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView splashClose;

  @NonNull
  public final View splashLine;

  @NonNull
  public final TextView splashTextOne;

  @NonNull
  public final TextView splashTextTwo;

  @NonNull
  public final TextView splashTvStart;

  @NonNull
  public final SplashLoadingView splashscreen;

  @NonNull
  public final ShadowLayout topButtons;

  @NonNull
  public final TextView tvAead;

  @NonNull
  public final TextView tvEndSession;

  @NonNull
  public final ConstraintLayout vlanContent;

  @NonNull
  public final ConstraintLayout vlanSwitchConfirm;

  @NonNull
  public final TextView vlanTvCancel;

  @NonNull
  public final HeaderBarBinding headerBar;

  @NonNull
  public final View wechatLoginBtn;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView legTV;

  /**
   * bind passes the same object as rootView and splashscreen. The constructor only stores what it
   * is given and checks nothing.
   */
  public SplashScreenBinding(@NonNull SplashLoadingView rootView,
      @NonNull ConstraintLayout activityContainer, @NonNull BubbleTipsView bubbletips,
      @NonNull StatsPanelBinding container, @NonNull ImageView containerIcon,
      @NonNull TextView containerText, @NonNull ProgressBar progressBar,
      @NonNull ImageView splashClose, @NonNull View splashLine, @NonNull TextView splashTextOne,
      @NonNull TextView splashTextTwo, @NonNull TextView splashTvStart,
      @NonNull SplashLoadingView splashscreen, @NonNull ShadowLayout topButtons,
      @NonNull TextView tvAead, @NonNull TextView tvEndSession,
      @NonNull ConstraintLayout vlanContent, @NonNull ConstraintLayout vlanSwitchConfirm,
      @NonNull TextView vlanTvCancel, @NonNull HeaderBarBinding headerBar,
      @NonNull View wechatLoginBtn, @NonNull TextView textThree, @NonNull TextView textFive,
      @NonNull TextView legTV) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
    this.bubbletips = bubbletips;
    this.container = container;
    this.containerIcon = containerIcon;
    this.containerText = containerText;
    this.progressBar = progressBar;
    this.splashClose = splashClose;
    this.splashLine = splashLine;
    this.splashTextOne = splashTextOne;
    this.splashTextTwo = splashTextTwo;
    this.splashTvStart = splashTvStart;
    this.splashscreen = splashscreen;
    this.topButtons = topButtons;
    this.tvAead = tvAead;
    this.tvEndSession = tvEndSession;
    this.vlanContent = vlanContent;
    this.vlanSwitchConfirm = vlanSwitchConfirm;
    this.vlanTvCancel = vlanTvCancel;
    this.headerBar = headerBar;
    this.wechatLoginBtn = wechatLoginBtn;
    this.textThree = textThree;
    this.textFive = textFive;
    this.legTV = legTV;
  }

  /**
   * Returns the SplashLoadingView root, which is the same object as splashscreen.
   */
  @Override
  @NonNull
  public SplashLoadingView getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true, a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.bind_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    int id;
    // A break keeps id at the id just tried. With container_phone_login present but bubble_tips
    // absent, the message names bubble_tips.
    missingId: {
      id = R.id.container_phone_login;
      ConstraintLayout activityContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityContainer == null) {
        break missingId;
      }

      id = R.id.bubble_tips;
      // bubbletips must be a BubbleTipsView; another class under bubble_tips fails the cast
      // instead of reporting a missing id.
      BubbleTipsView bubbletips = ViewBindings.findChildViewById(rootView, id);
      if (bubbletips == null) {
        break missingId;
      }

      id = R.id.view;
      // The view under R.id.view is passed to StatsPanelBinding.bind, and container holds that
      // nested binding rather than the view.
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      StatsPanelBinding binding_container = StatsPanelBinding.bind(container);

      id = R.id.container_icon;
      ImageView containerIcon = ViewBindings.findChildViewById(rootView, id);
      if (containerIcon == null) {
        break missingId;
      }

      id = R.id.title_text_phone_login;
      // Several fields are found by ids with other names, such as containerText by
      // title_text_phone_login and splashClose by back_image. The id decides which view is bound.
      TextView containerText = ViewBindings.findChildViewById(rootView, id);
      if (containerText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // progressBar must be a ProgressBar, while splashLine below may be any View because its
      // local is typed View.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.back_image;
      ImageView splashClose = ViewBindings.findChildViewById(rootView, id);
      if (splashClose == null) {
        break missingId;
      }

      id = R.id.divider;
      View splashLine = ViewBindings.findChildViewById(rootView, id);
      if (splashLine == null) {
        break missingId;
      }

      id = R.id.splash_text_one;
      TextView splashTextOne = ViewBindings.findChildViewById(rootView, id);
      if (splashTextOne == null) {
        break missingId;
      }

      id = R.id.subtitle_text_phone_login;
      TextView splashTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (splashTextTwo == null) {
        break missingId;
      }

      id = R.id.splash_tv_start;
      TextView splashTvStart = ViewBindings.findChildViewById(rootView, id);
      if (splashTvStart == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children, so the root is obtained by casting
      // instead. A root of another class throws ClassCastException here, after the lookups above
      // have passed.
      SplashLoadingView splashscreen = (SplashLoadingView) rootView;

      id = R.id.shadow_layout_phone_login;
      ShadowLayout topButtons = ViewBindings.findChildViewById(rootView, id);
      if (topButtons == null) {
        break missingId;
      }

      // This id comes from org.jaltavia.R, so the layout must give this view that same id.
      id = R.id.text;
      TextView tvAead = ViewBindings.findChildViewById(rootView, id);
      if (tvAead == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      // tvEndSession is found by countdown_text, and vlanContent below by form_layout.
      TextView tvEndSession = ViewBindings.findChildViewById(rootView, id);
      if (tvEndSession == null) {
        break missingId;
      }

      id = R.id.form_layout;
      ConstraintLayout vlanContent = ViewBindings.findChildViewById(rootView, id);
      if (vlanContent == null) {
        break missingId;
      }

      id = R.id.vlan_switch_confirm;
      ConstraintLayout vlanSwitchConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vlanSwitchConfirm == null) {
        break missingId;
      }

      id = R.id.vlan_tv_cancel;
      TextView vlanTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (vlanTvCancel == null) {
        break missingId;
      }

      // From here ids come from the fully qualified R class, not the imported one, so the layout
      // must define these ids from that class. The lookup order and failure handling do not
      // change.
      id = com.ximalaya.qiqi.android.R.id.header_bar;
      View headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }
      // As with container, headerBar stores the binding built from the included view.
      HeaderBarBinding binding_headerBar = HeaderBarBinding.bind(headerBar);

      id = com.ximalaya.qiqi.android.R.id.wechat_login_btn;
      // This login button is kept as a plain View, so any view class under this id passes.
      View wechatLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginBtn == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.text_five;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.leg_tv;
      // legTV is the last required view, so the message names it only when every earlier id was
      // found.
      TextView legTV = ViewBindings.findChildViewById(rootView, id);
      if (legTV == null) {
        break missingId;
      }

      // splashscreen is passed twice, as the root and as the splashscreen field, so both fields
      // refer to the same view.
      return new SplashScreenBinding(splashscreen, activityContainer, bubbletips,
          binding_container, containerIcon, containerText, progressBar, splashClose, splashLine,
          splashTextOne, splashTextTwo, splashTvStart, splashscreen, topButtons, tvAead, tvEndSession,
          vlanContent, vlanSwitchConfirm, vlanTvCancel, binding_headerBar, wechatLoginBtn, textThree,
          textFive, legTV);
    }
    // getResourceName maps the stored id to its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
