/*
 * Binds the fast_read_progress layout to final typed fields. The layout is a RelativeLayout with a
 * close button, a progress image, a loading background and two text views. inflate builds the
 * layout and passes its root to bind. Bind searches the five child ids in a fixed order and fails
 * with a NullPointerException naming the first one it cannot find.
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

public final class FastReadProgressBinding implements ViewBinding {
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
   * The constructor stores references without checks; use bind to get a binding whose fields are
   * guaranteed present.
   */
  public FastReadProgressBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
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
  public static FastReadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the return value is the root, not parent. Parent is still
    // passed so layout parameters can be generated for it.
    View root = inflater.inflate(LayoutIds.fast_read_progress, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FastReadProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is written before each lookup, so after a break it names the missing view. For instance,
    // if txt_progress is the first null, id is IdRes2.txt_progress and txt_tips is skipped.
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

      // The cast to RelativeLayout fails with ClassCastException for any other root type.
      return new FastReadProgressBinding((RelativeLayout) rootView, btnClose, imgProgress,
          loadingBackground, txtProgress, txtTips);
    }
    // The resource name makes the error identify the layout entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
