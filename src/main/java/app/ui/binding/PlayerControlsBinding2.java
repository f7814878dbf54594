/*
 * Inflates or binds the player layout and exposes its root and thirteen child views as final
 * fields. Both inflate overloads delegate to bind, which resolves the children in declaration
 * order, from albumTagLayout down to nextButton. The constructor is called only when every lookup
 * found a view; the first failure stops the search and is reported by resource name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout;

/**
 * The audio player screen: album cover, titles, progress and the play controls.
 */
public final class PlayerControlsBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as AlbumTagImageLayout, so the layout must declare this id on that class or a subclass.
   */
  @NonNull
  public final AlbumTagImageLayout albumTagLayout;

  @NonNull
  public final TextView albumTitleText;

  @NonNull
  public final TextView trackTitleText;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView moreImage;

  /**
   * Held as a SeekBar rather than a plain View, so the layout must use a SeekBar or subclass for
   * this id.
   */
  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView prevButton;

  @NonNull
  public final ImageView repeatButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView nextButton;

  public PlayerControlsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull AlbumTagImageLayout albumTagLayout, @NonNull TextView albumTitleText,
      @NonNull TextView trackTitleText, @NonNull TextView artistText,
      @NonNull ImageView badgeImage, @NonNull ImageView iconImage, @NonNull ImageView moreImage,
      @NonNull SeekBar progressSeekBar, @NonNull TextView timeText, @NonNull ImageView prevButton,
      @NonNull ImageView repeatButton, @NonNull ImageView playButton,
      @NonNull ImageView nextButton) {
    this.rootView = rootView;
    this.albumTagLayout = albumTagLayout;
    this.albumTitleText = albumTitleText;
    this.trackTitleText = trackTitleText;
    this.artistText = artistText;
    this.badgeImage = badgeImage;
    this.iconImage = iconImage;
    this.moreImage = moreImage;
    this.progressSeekBar = progressSeekBar;
    this.timeText = timeText;
    this.prevButton = prevButton;
    this.repeatButton = repeatButton;
    this.playButton = playButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from one and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the view is attached by hand below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bind_player_controls2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is written before its lookup so that a break carries it past the block; the last
      // assignment before the failing lookup is what gets reported.
      id = R.id.albumTagLayout;
      // The generic lookup is cast on assignment, so a view with this id of another class throws
      // ClassCastException, not the missing-id exception.
      AlbumTagImageLayout albumTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumTagLayout == null) {
        break missingId;
      }

      id = R.id.albumTitleText;
      TextView albumTitleText = ViewBindings.findChildViewById(rootView, id);
      if (albumTitleText == null) {
        break missingId;
      }

      id = R.id.trackTitleText;
      TextView trackTitleText = ViewBindings.findChildViewById(rootView, id);
      if (trackTitleText == null) {
        break missingId;
      }

      id = R.id.artistText;
      TextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.moreImage;
      ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      // For example, if the first seven views resolve but no progressSeekBar exists, id equals
      // R.id.progressSeekBar at the break and the remaining five lookups never run.
      id = R.id.progressSeekBar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.prevButton;
      ImageView prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.repeatButton;
      ImageView repeatButton = ViewBindings.findChildViewById(rootView, id);
      if (repeatButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root itself must be a
      // ConstraintLayout for this cast.
      return new PlayerControlsBinding2((ConstraintLayout) rootView, albumTagLayout, albumTitleText,
          trackTitleText, artistText, badgeImage, iconImage, moreImage, progressSeekBar, timeText,
          prevButton, repeatButton, playButton, nextButton);
    }
    // Only reachable through a break; the stored id is turned into its resource name so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
