/*
 * Holds typed references to the views of the bind_album_cover layout so callers need not look them
 * up by id. inflate builds the view tree from the layout and hands its root to bind, which finds
 * each required child in a fixed order and only then calls the constructor. A caller that already
 * has an inflated root can skip inflate and call bind directly. All fields are final and set once,
 * in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talreto.common.android.lib.widget.CircularProgressView;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout;

public final class AlbumCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AlbumTagImageLayout tagImageLayout;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * contentLayout is not found by id: bind passes the root itself here, so contentLayout and
   * rootView refer to the same ConstraintLayout object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CircularProgressView progressView;

  public AlbumCoverBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage,
      @NonNull CardView cardView, @NonNull AlbumTagImageLayout tagImageLayout,
      @NonNull LottieAnimationView animationView, @NonNull ConstraintLayout contentLayout,
      @NonNull CircularProgressView progressView) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.cardView = cardView;
    this.tagImageLayout = tagImageLayout;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater still lets the parent supply layout params for the root, and
    // the inflater then returns the new root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.bind_album_cover, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null despite @Nullable, since addView is
      // called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumCoverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tag_image_layout;
      AlbumTagImageLayout tagImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagImageLayout == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The root is used directly rather than searched for, so a root that is not a
      // ConstraintLayout fails here with ClassCastException instead of taking the missing-id path.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progress_view;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new AlbumCoverBinding((ConstraintLayout) rootView, coverImage, cardView,
          tagImageLayout, animationView, contentLayout, progressView);
    }
    // id still holds the last id tried. For example, if cover_image and card_view are found but
    // tag_image_layout is not, the message names tag_image_layout and no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
