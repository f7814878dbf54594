/*
 * Binds an already inflated confirmation dialog view to typed final fields. Its ConstraintLayout
 * root holds a close image, a confirm button, and content and title text views. No inflate method
 * is present, so callers inflate the layout themselves and pass its root to bind. Bind checks the
 * four children in order and throws on the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.IdRes2;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeDialog;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  public ConfirmDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeDialog,
      @NonNull Button confirmBtn, @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.confirmBtn = confirmBtn;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block ends early at the first null lookup, leaving id set to that view's id. For
    // example, id is IdRes2.content when closeDialog and confirmBtn were found but content was
    // not.
    missingId: {
      id = IdRes2.closeDialog;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = IdRes2.confirmBtn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = IdRes2.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = IdRes2.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout, otherwise
      // ClassCastException is thrown.
      return new ConfirmDialogBinding((ConstraintLayout) rootView, closeDialog, confirmBtn, content,
          title);
    }
    // The resource name, not the integer id, goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
