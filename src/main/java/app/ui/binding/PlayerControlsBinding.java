/*
 * Binds the bind_player_controls layout to typed fields for its buttons, texts, images, spacers,
 * panels and one included block. inflate builds the tree unattached, adds it to the parent only
 * when asked and passes the root to bind. bind looks up every non-root view under the root in a
 * fixed order and stops at the first id it cannot find, reporting that id in an exception.
 * Otherwise it passes all the views to the constructor, which only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.ximalaya.qiqi.android.R;

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space anchor;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final ConstraintLayout bgCc;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final Guideline guideVcc;

  @NonNull
  public final ItemDetailBinding include;

  @NonNull
  public final View mlute;

  @NonNull
  public final View mute;

  @NonNull
  public final ConstraintLayout playerBottomButton;

  @NonNull
  public final ImageView playerIcCamera;

  @NonNull
  public final ImageView playerIcMore;

  @NonNull
  public final TextView playerTvDuration;

  @NonNull
  public final ConstraintLayout playerVideoBottom;

  @NonNull
  public final ImageView playnextBack;

  @NonNull
  public final ImageView smallvoiceButton;

  @NonNull
  public final ShadowLayout smallvoiceButton2;

  @NonNull
  public final ImageView tvCc;

  @NonNull
  public final Space top;

  @NonNull
  public final Space topvcc;

  @NonNull
  public final View progressPanel;

  @NonNull
  public final View bottomPanel;

  @NonNull
  public final View controlPanel;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView volumeIcon;

  @NonNull
  public final ImageView prevButton;

  /**
   * Parameters follow the order in which bind passes them, and include is the nested binding, not
   * the raw included view. The constructor does no lookups or checks, so calling it directly skips
   * bind's missing-view test.
   */
  public PlayerControlsBinding(@NonNull ConstraintLayout rootView, @NonNull Space anchor,
      @NonNull ImageView firstImage, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ShadowLayout shadowLayout, @NonNull ConstraintLayout bgCc,
      @NonNull ImageView btnNext, @NonNull ImageView btnPlay, @NonNull Guideline guideVcc,
      @NonNull ItemDetailBinding include, @NonNull View mlute, @NonNull View mute,
      @NonNull ConstraintLayout playerBottomButton, @NonNull ImageView playerIcCamera,
      @NonNull ImageView playerIcMore, @NonNull TextView playerTvDuration,
      @NonNull ConstraintLayout playerVideoBottom, @NonNull ImageView playnextBack,
      @NonNull ImageView smallvoiceButton, @NonNull ShadowLayout smallvoiceButton2,
      @NonNull ImageView tvCc, @NonNull Space top, @NonNull Space topvcc,
      @NonNull View progressPanel, @NonNull View bottomPanel, @NonNull View controlPanel, @NonNull ImageView pauseIcon, @NonNull ImageView shareIcon, @NonNull ImageView volumeIcon, @NonNull ImageView prevButton) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.firstImage = firstImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.shadowLayout = shadowLayout;
    this.bgCc = bgCc;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.guideVcc = guideVcc;
    this.include = include;
    this.mlute = mlute;
    this.mute = mute;
    this.playerBottomButton = playerBottomButton;
    this.playerIcCamera = playerIcCamera;
    this.playerIcMore = playerIcMore;
    this.playerTvDuration = playerTvDuration;
    this.playerVideoBottom = playerVideoBottom;
    this.playnextBack = playnextBack;
    this.smallvoiceButton = smallvoiceButton;
    this.smallvoiceButton2 = smallvoiceButton2;
    this.tvCc = tvCc;
    this.top = top;
    this.topvcc = topvcc;
    this.progressPanel = progressPanel;
    this.bottomPanel = bottomPanel;
    this.controlPanel = controlPanel;
    this.pauseIcon = pauseIcon;
    this.shareIcon = shareIcon;
    this.volumeIcon = volumeIcon;
    this.prevButton = prevButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast from the inflated root.
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The root is added by hand when attachToParent
    // is true, so a null parent fails at that call.
    View root = inflater.inflate(R.layout.bind_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order, and a break leaves id on the id just tried. With anchor
    // present but first_image_player_controls absent, the exception names
    // first_image_player_controls and no later id is checked.
    missingId: {
      id = R.id.anchor;
      // findChildViewById returns a generic type, so each assignment casts the found view to the
      // local's type. A view of a different class under the id fails with a ClassCastException
      // rather than the missing-id message.
      Space anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.first_image_player_controls;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.detail_title;
      // firstText is found by R.id.detail_title and thirdImage below by R.id.image. The ids, not
      // the field names, decide which views are bound.
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text_player_controls;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.second_image_player_controls;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.shadow_layout_player_controls;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.bg_cc;
      ConstraintLayout bgCc = ViewBindings.findChildViewById(rootView, id);
      if (bgCc == null) {
        break missingId;
      }

      id = R.id.btn_next;
      // btnNext and btnPlay must both be ImageViews in the layout; a plain View under either id
      // fails the cast.
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.guide_vcc;
      // Guidelines and Spaces are required like any other view here, so removing one from the
      // layout makes bind throw.
      Guideline guideVcc = ViewBindings.findChildViewById(rootView, id);
      if (guideVcc == null) {
        break missingId;
      }

      id = R.id.include;
      // The included block is found by its include id and passed to ItemDetailBinding.bind, and
      // the field stores the returned binding.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ItemDetailBinding binding_include = ItemDetailBinding.bind(include);

      id = R.id.mlute;
      // mlute and mute are separate ids and both must be present; each is stored as a plain View.
      View mlute = ViewBindings.findChildViewById(rootView, id);
      if (mlute == null) {
        break missingId;
      }

      id = R.id.mute;
      View mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.player_bottom_button;
      ConstraintLayout playerBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomButton == null) {
        break missingId;
      }

      id = R.id.player_ic_camera;
      ImageView playerIcCamera = ViewBindings.findChildViewById(rootView, id);
      if (playerIcCamera == null) {
        break missingId;
      }

      id = R.id.player_ic_more;
      ImageView playerIcMore = ViewBindings.findChildViewById(rootView, id);
      if (playerIcMore == null) {
        break missingId;
      }

      id = R.id.player_tv_duration;
      TextView playerTvDuration = ViewBindings.findChildViewById(rootView, id);
      if (playerTvDuration == null) {
        break missingId;
      }

      id = R.id.player_video_bottom;
      ConstraintLayout playerVideoBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerVideoBottom == null) {
        break missingId;
      }

      id = R.id.playnext_back;
      ImageView playnextBack = ViewBindings.findChildViewById(rootView, id);
      if (playnextBack == null) {
        break missingId;
      }

      id = R.id.smallvoice_button;
      ImageView smallvoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (smallvoiceButton == null) {
        break missingId;
      }

      id = R.id.smallvoice_button2;
      // smallvoiceButton2 is a ShadowLayout, not an ImageView like smallvoiceButton, so its view
      // in the layout must be of that class.
      ShadowLayout smallvoiceButton2 = ViewBindings.findChildViewById(rootView, id);
      if (smallvoiceButton2 == null) {
        break missingId;
      }

      id = R.id.tv_more;
      // tvCc is bound to the view with R.id.tv_more.
      ImageView tvCc = ViewBindings.findChildViewById(rootView, id);
      if (tvCc == null) {
        break missingId;
      }

      id = R.id.top;
      Space top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.topvcc;
      Space topvcc = ViewBindings.findChildViewById(rootView, id);
      if (topvcc == null) {
        break missingId;
      }

      // From here ids are written with the fully qualified R class. That is the same class the
      // file imports, so they resolve as the earlier ids do.
      id = com.ximalaya.qiqi.android.R.id.progressPanel;
      // progressPanel, bottomPanel and controlPanel are kept as plain Views, so any view class
      // under these ids passes.
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.bottomPanel;
      View bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      // controlPanel is checked after progressPanel and bottomPanel, so if all three are missing
      // only progressPanel is named.
      id = com.ximalaya.qiqi.android.R.id.controlPanel;
      View controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.pauseIcon;
      ImageView pauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (pauseIcon == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.volumeIcon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      id = com.ximalaya.qiqi.android.R.id.prevButton;
      // prevButton is the last required view, so a layout missing only this view still runs every
      // earlier lookup before throwing.
      ImageView prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new PlayerControlsBinding((ConstraintLayout) rootView, anchor, firstImage, firstText,
          secondText, secondImage, thirdImage, shadowLayout, bgCc, btnNext, btnPlay, guideVcc,
          binding_include, mlute, mute, playerBottomButton, playerIcCamera, playerIcMore,
          playerTvDuration, playerVideoBottom, playnextBack, smallvoiceButton, smallvoiceButton2,
          tvCc, top, topvcc, progressPanel, bottomPanel, controlPanel, pauseIcon, shareIcon, volumeIcon, prevButton);
    }
    // getResourceName turns the last tried id into its full package:type/entry name, so a missing
    // prevButton view gives a message ending in id/prevButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
