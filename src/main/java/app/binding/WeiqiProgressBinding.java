/*
 * Binds the five child views of the LayoutIds.weiqi_progress layout to final fields, with the root
 * kept as a RelativeLayout. inflate creates the tree and passes its root to bind. bind resolves
 * each id in declaration order and throws on the first one it cannot find.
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

import com.ximalaya.ting.kid.cocos.LayoutIds;
import com.ximalaya.ting.kid.cocos.ViewIds;

public final class WeiqiProgressBinding implements ViewBinding {
  /**
   * Unlike the other bindings in this package, the root here is a RelativeLayout, so bind casts
   * rootView to that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btn_close;

  @NonNull
  public final ImageView img_progress;

  @NonNull
  public final ImageView loading_background;

  @NonNull
  public final TextView txt_progress;

  @NonNull
  public final TextView txt_tips;

  public WeiqiProgressBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btn_close,
      @NonNull ImageView img_progress, @NonNull ImageView loading_background,
      @NonNull TextView txt_progress, @NonNull TextView txt_tips) {
    this.rootView = rootView;
    this.btn_close = btn_close;
    this.img_progress = img_progress;
    this.loading_background = loading_background;
    this.txt_progress = txt_progress;
    this.txt_tips = txt_tips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the returned view is the layout root. It then adds that root to
   * parent only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static WeiqiProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.weiqi_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout holding all five ids. A missing id ends in a
   * NullPointerException, and a wrong root type ends in a ClassCastException at the final cast.
   */
  @NonNull
  public static WeiqiProgressBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves the failing id in id. For example, if
    // btn_close and img_progress resolve but loading_background does not, id is
    // ViewIds.loading_background.
    missingId: {
      id = ViewIds.btn_close;
      ImageView btn_close = ViewBindings.findChildViewById(rootView, id);
      if (btn_close == null) {
        break missingId;
      }

      id = ViewIds.img_progress;
      ImageView img_progress = ViewBindings.findChildViewById(rootView, id);
      if (img_progress == null) {
        break missingId;
      }

      id = ViewIds.loading_background;
      ImageView loading_background = ViewBindings.findChildViewById(rootView, id);
      if (loading_background == null) {
        break missingId;
      }

      id = ViewIds.txt_progress;
      TextView txt_progress = ViewBindings.findChildViewById(rootView, id);
      if (txt_progress == null) {
        break missingId;
      }

      id = ViewIds.txt_tips;
      TextView txt_tips = ViewBindings.findChildViewById(rootView, id);
      if (txt_tips == null) {
        break missingId;
      }

      return new WeiqiProgressBinding((RelativeLayout) rootView, btn_close, img_progress,
          loading_background, txt_progress, txt_tips);
    }
    // Only the first missing id is named, because lookups after it are skipped once the block is
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
