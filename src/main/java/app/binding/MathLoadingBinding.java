/*
 * Binds the four child views of the LayoutIds.view_loading_for_math layout to final fields.
 * inflate creates the tree and hands its root to bind. bind resolves btn_close, img_progress,
 * txt_progress and txt_tips in that order and throws on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.LayoutIds;
import com.ximalaya.ting.kid.cocos.ViewIds;

public final class MathLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btn_close;

  @NonNull
  public final ImageView img_progress;

  @NonNull
  public final TextView txt_progress;

  @NonNull
  public final TextView txt_tips;

  public MathLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btn_close,
      @NonNull ImageView img_progress, @NonNull TextView txt_progress,
      @NonNull TextView txt_tips) {
    this.rootView = rootView;
    this.btn_close = btn_close;
    this.img_progress = img_progress;
    this.txt_progress = txt_progress;
    this.txt_tips = txt_tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the returned view as the layout root. The manual addView
   * then attaches it when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static MathLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.view_loading_for_math, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast at the end requires rootView to be a ConstraintLayout. Any other root type fails with
   * a ClassCastException, even after all four lookups succeed.
   */
  @NonNull
  public static MathLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before checking the result, so breaking out of the block
    // carries the failing id to the code below.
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

      return new MathLoadingBinding((ConstraintLayout) rootView, btn_close, img_progress,
          txt_progress, txt_tips);
    }
    // id still holds the id whose lookup broke out of the block. For example, it is
    // ViewIds.txt_progress when btn_close and img_progress were found but txt_progress was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
