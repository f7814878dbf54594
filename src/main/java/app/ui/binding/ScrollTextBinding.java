/*
 * Binds an inflated dialog body and exposes its root and four text views. bind looks up bodyText,
 * message1TV, titleText and subtitleText in that order and builds the binding only when all four
 * are present; the first one absent is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * A dialog body: a text, a message with links and two buttons.
 */
public final class ScrollTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView message1TV;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public ScrollTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyText,
      @NonNull TextView message1TV, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.message1TV = message1TV;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order decides what is reported: with bodyText present but message1TV and titleText
      // absent, the break happens at message1TV, so only that id appears in the message.
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.message1TV;
      TextView message1TV = ViewBindings.findChildViewById(rootView, id);
      if (message1TV == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ScrollTextBinding((ConstraintLayout) rootView, bodyText, message1TV, titleText,
          subtitleText);
    }
    // getResourceName maps the id left by the break to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
