/*
 * Holds typed references to the views of the bind_item_card2 layout. bind finds each child by id
 * and takes the root itself as contentLayout, so rootLayout and contentLayout refer to one object.
 * It throws a NullPointerException naming the first child that is missing. Only the three-argument
 * inflate exists, so callers always give a parent and say whether to attach.
 */
package app.ui.binding;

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

import com.ximalaya.qiqi.android.R;

public final class ItemCardBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView firstTitle;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Arguments are positional; bind passes the root twice, as rootView and as contentLayout.
   */
  public ItemCardBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView firstTitle,
      @NonNull TextView secondTitle, @NonNull ImageView firstIcon, @NonNull TextView thirdTitle,
      @NonNull ImageView rightIcon) {
    this.rootLayout = rootView;
    this.leftIcon = leftIcon;
    this.contentLayout = contentLayout;
    this.firstTitle = firstTitle;
    this.secondTitle = secondTitle;
    this.firstIcon = firstIcon;
    this.thirdTitle = thirdTitle;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's root rather than parent, so bind receives it.
    View root = inflater.inflate(R.layout.bind_item_card2, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding2 bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id" for the error below.
    int id;
    missingId: {
      // A missing left_icon is reported before the root is cast. A root that is not a
      // ConstraintLayout therefore throws ClassCastException only after left_icon has been found.
      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // The root layout itself serves as the content layout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The root is not looked up by id, so it can never be the view named in the missing-view
      // error.
      id = R.id.first_title;
      TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      id = R.id.second_title;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      id = R.id.first_icon_item_card2;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.third_title;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // Both fields refer to the same view, so a change made through either one shows through the
      // other.
      return new ItemCardBinding2(contentLayout, leftIcon, contentLayout, firstTitle,
          secondTitle, firstIcon, thirdTitle, rightIcon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
  }
}
