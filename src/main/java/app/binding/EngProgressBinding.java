/*
 * Gives typed access to the eng_progress layout: a RelativeLayout root with a close button, a
 * progress image and two text views. Unlike the art and fast-read progress bindings, it has no
 * loading background. inflate creates the layout and hands its root to bind. Bind looks up the
 * four children in order and throws a NullPointerException naming the first absent id.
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

public final class EngProgressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imgProgress;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtTips;

  /**
   * The constructor stores references without checks; bind is what guarantees each one exists.
   */
  public EngProgressBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView imgProgress, @NonNull TextView txtProgress, @NonNull TextView txtTips) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgProgress = imgProgress;
    this.txtProgress = txtProgress;
    this.txtTips = txtTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EngProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below so that bind receives the layout root; the inflater
    // would return parent if asked to attach. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.eng_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EngProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A break leaves id holding the failed lookup's id. With btn_close and img_progress present
    // but txt_progress absent, the message names txt_progress and txt_tips is never searched.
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

      // This succeeds only when the root is a RelativeLayout; otherwise the cast throws
      // ClassCastException.
      return new EngProgressBinding((RelativeLayout) rootView, btnClose, imgProgress, txtProgress,
          txtTips);
    }
    // Resolves the id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
