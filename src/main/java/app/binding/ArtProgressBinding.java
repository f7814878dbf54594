/*
 * Holds typed references to the art_progress layout's RelativeLayout root and its five children: a
 * close button, a progress image, a loading background and two text views. inflate builds the
 * layout and passes its root to bind. Bind finds each child in order and throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.IdRes2;
import com.ximalaya.ting.kid.cocos.LayoutIds;

public final class ArtProgressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imgProgress;

  @NonNull
  public final ImageView loadingBackground;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtTips;

  /**
   * The constructor only stores the given views; bind, not this constructor, ensures they are
   * non-null.
   */
  public ArtProgressBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView imgProgress, @NonNull ImageView loadingBackground,
      @NonNull TextView txtProgress, @NonNull TextView txtTips) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgProgress = imgProgress;
    this.loadingBackground = loadingBackground;
    this.txtProgress = txtProgress;
    this.txtTips = txtTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is the root that bind expects.
    // Attaching happens below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.art_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before every search, so after a break it holds the id whose lookup returned null.
    // For example, it is IdRes2.loading_background if the first two views were found and that one
    // was not.
    missingId: {
      id = IdRes2.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = IdRes2.img_progress;
      ImageView imgProgress = ViewBindings.findChildViewById(rootView, id);
      if (imgProgress == null) {
        break missingId;
      }

      id = IdRes2.loading_background;
      ImageView loadingBackground = ViewBindings.findChildViewById(rootView, id);
      if (loadingBackground == null) {
        break missingId;
      }

      id = IdRes2.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = IdRes2.txt_tips;
      TextView txtTips = ViewBindings.findChildViewById(rootView, id);
      if (txtTips == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new ArtProgressBinding((RelativeLayout) rootView, btnClose, imgProgress,
          loadingBackground, txtProgress, txtTips);
    }
    // Builds the message from the resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
