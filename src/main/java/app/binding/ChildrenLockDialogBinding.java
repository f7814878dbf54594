/*
 * Holds final, typed references to the child views of the LayoutIds.view_dialog_children_lock
 * layout, so callers can reach them without repeated lookups. inflate builds the view tree and
 * passes its root to bind. bind looks up each child id in a fixed order and either builds an
 * instance or throws an exception naming the first id it could not find. Every field is set once
 * in the constructor, so an instance always refers to a single view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.ting.kid.cocos.LayoutIds;
import com.ximalaya.ting.kid.cocos.ViewIds;

public final class ChildrenLockDialogBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. It is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final CardView contentCV;

  @NonNull
  public final ConstraintLayout contentCl;

  @NonNull
  public final TextView equalTv;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView num1Tv;

  @NonNull
  public final TextView num2Tv;

  @NonNull
  public final TextView operatorTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tipsTv;

  /**
   * Stores the views as given, without checking them. bind is the path that ensures none of them
   * is null.
   */
  public ChildrenLockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIv, @NonNull CardView contentCV,
      @NonNull ConstraintLayout contentCl, @NonNull TextView equalTv, @NonNull ImageView iv,
      @NonNull TextView num1Tv, @NonNull TextView num2Tv, @NonNull TextView operatorTv,
      @NonNull TextView resultTv, @NonNull RecyclerView rv, @NonNull TextView tipsTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.contentCV = contentCV;
    this.contentCl = contentCl;
    this.equalTv = equalTv;
    this.iv = iv;
    this.num1Tv = num1Tv;
    this.num2Tv = num2Tv;
    this.operatorTv = operatorTv;
    this.resultTv = resultTv;
    this.rv = rv;
    this.tipsTv = tipsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so that inflate returns the layout's own root rather than
   * the parent, then adds that root to parent by hand when asked. When attachToParent is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ChildrenLockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.view_dialog_children_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. Once all eleven children are found it is cast to
   * ConstraintLayout, and any other root type fails at that cast.
   */
  @NonNull
  public static ChildrenLockDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break out of this block leaves it holding the id
    // that was not found. For example, if closeIv and contentCV resolve but contentCl does not, id
    // is ViewIds.contentCl at the break.
    missingId: {
      id = ViewIds.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = ViewIds.contentCV;
      CardView contentCV = ViewBindings.findChildViewById(rootView, id);
      if (contentCV == null) {
        break missingId;
      }

      id = ViewIds.contentCl;
      ConstraintLayout contentCl = ViewBindings.findChildViewById(rootView, id);
      if (contentCl == null) {
        break missingId;
      }

      id = ViewIds.equalTv;
      TextView equalTv = ViewBindings.findChildViewById(rootView, id);
      if (equalTv == null) {
        break missingId;
      }

      id = ViewIds.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = ViewIds.num1Tv;
      TextView num1Tv = ViewBindings.findChildViewById(rootView, id);
      if (num1Tv == null) {
        break missingId;
      }

      id = ViewIds.num2Tv;
      TextView num2Tv = ViewBindings.findChildViewById(rootView, id);
      if (num2Tv == null) {
        break missingId;
      }

      id = ViewIds.operatorTv;
      TextView operatorTv = ViewBindings.findChildViewById(rootView, id);
      if (operatorTv == null) {
        break missingId;
      }

      id = ViewIds.resultTv;
      TextView resultTv = ViewBindings.findChildViewById(rootView, id);
      if (resultTv == null) {
        break missingId;
      }

      id = ViewIds.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = ViewIds.tipsTv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      return new ChildrenLockDialogBinding((ConstraintLayout) rootView, closeIv, contentCV,
          contentCl, equalTv, iv, num1Tv, num2Tv, operatorTv, resultTv, rv, tipsTv);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // so the exception text says which view is absent. Lookups after the failing one never run, so
    // only the first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
