/*
 * Gives typed access to the fifteen required children of the bind_detail_panel layout, one of
 * which is itself bound as a StatsPanelBinding. inflate creates the tree and delegates to bind.
 * bind walks the ids in a fixed order and binds the nested panel as soon as its host view is
 * found. It constructs the holder only after every lookup has succeeded; the first failure ends
 * binding with a NullPointerException, so no partly bound object is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final AppCompatTextView mTvArc;

  @NonNull
  public final AppCompatTextView mTvCircle;

  @NonNull
  public final AppCompatTextView mTvDate;

  @NonNull
  public final AppCompatTextView mTvDiscount;

  @NonNull
  public final AppCompatTextView mTvLocate;

  @NonNull
  public final AppCompatTextView mTvName;

  /**
   * Typed as a plain TextView, unlike the AppCompatTextView fields around it. The view at
   * m_tv_star must be a TextView or a subclass, or the typed assignment in bind fails.
   */
  @NonNull
  public final TextView mTvStar;

  /**
   * Bound from the child with id view, the same id AvatarListBinding uses for its nested panel;
   * the field name does not match the id.
   */
  @NonNull
  public final StatsPanelBinding mViewFocusdable;

  @NonNull
  public final AppCompatTextView tvDesc6;

  @NonNull
  public final AppCompatTextView tvDescBottom1;

  @NonNull
  public final AppCompatTextView tvDescBottom2;

  @NonNull
  public final AppCompatTextView tvDescDown;

  @NonNull
  public final AppCompatTextView tvDescDown2;

  @NonNull
  public final AppCompatTextView tvDescTop;

  /**
   * Stores the references as given and checks nothing. Direct callers must therefore supply views
   * already matched to this layout, which bind does for them.
   */
  public DetailPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAvatar, @NonNull AppCompatTextView mTvArc,
      @NonNull AppCompatTextView mTvCircle, @NonNull AppCompatTextView mTvDate,
      @NonNull AppCompatTextView mTvDiscount, @NonNull AppCompatTextView mTvLocate,
      @NonNull AppCompatTextView mTvName, @NonNull TextView mTvStar,
      @NonNull StatsPanelBinding mViewFocusdable, @NonNull AppCompatTextView tvDesc6,
      @NonNull AppCompatTextView tvDescBottom1, @NonNull AppCompatTextView tvDescBottom2,
      @NonNull AppCompatTextView tvDescDown, @NonNull AppCompatTextView tvDescDown2,
      @NonNull AppCompatTextView tvDescTop) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.mTvArc = mTvArc;
    this.mTvCircle = mTvCircle;
    this.mTvDate = mTvDate;
    this.mTvDiscount = mTvDiscount;
    this.mTvLocate = mTvLocate;
    this.mTvName = mTvName;
    this.mTvStar = mTvStar;
    this.mViewFocusdable = mViewFocusdable;
    this.tvDesc6 = tvDesc6;
    this.tvDescBottom1 = tvDescBottom1;
    this.tvDescBottom2 = tvDescBottom2;
    this.tvDescDown = tvDescDown;
    this.tvDescDown2 = tvDescDown2;
    this.tvDescTop = tvDescTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root even though the inflater does not attach;
    // attaching happens only through addView below.
    View root = inflater.inflate(R.layout.bind_detail_panel, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    int id;
    // On break, id still holds the value written just before the failed search, which is how the
    // thrown message names the exact missing view.
    missingId: {
      id = R.id.iv_avatar;
      AppCompatImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.m_tv_arc;
      AppCompatTextView mTvArc = ViewBindings.findChildViewById(rootView, id);
      if (mTvArc == null) {
        break missingId;
      }

      id = R.id.m_tv_circle;
      AppCompatTextView mTvCircle = ViewBindings.findChildViewById(rootView, id);
      if (mTvCircle == null) {
        break missingId;
      }

      id = R.id.m_tv_date;
      AppCompatTextView mTvDate = ViewBindings.findChildViewById(rootView, id);
      if (mTvDate == null) {
        break missingId;
      }

      id = R.id.m_tv_discount;
      AppCompatTextView mTvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (mTvDiscount == null) {
        break missingId;
      }

      id = R.id.m_tv_locate;
      AppCompatTextView mTvLocate = ViewBindings.findChildViewById(rootView, id);
      if (mTvLocate == null) {
        break missingId;
      }

      id = R.id.m_tv_name;
      AppCompatTextView mTvName = ViewBindings.findChildViewById(rootView, id);
      if (mTvName == null) {
        break missingId;
      }

      id = R.id.m_tv_star;
      TextView mTvStar = ViewBindings.findChildViewById(rootView, id);
      if (mTvStar == null) {
        break missingId;
      }

      // Only the host view is required here; its inner children are checked by the nested bind on
      // the next line.
      id = R.id.view;
      View mViewFocusdable = ViewBindings.findChildViewById(rootView, id);
      if (mViewFocusdable == null) {
        break missingId;
      }
      // Runs before tv_desc6 and the later ids are searched. If the nested panel lacks second_text
      // and tv_desc_top is also missing, the exception comes from StatsPanelBinding and names
      // second_text, not tv_desc_top.
      StatsPanelBinding binding_mViewFocusdable = StatsPanelBinding.bind(mViewFocusdable);

      id = R.id.tv_desc6;
      AppCompatTextView tvDesc6 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc6 == null) {
        break missingId;
      }

      id = R.id.tv_desc_bottom1;
      AppCompatTextView tvDescBottom1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescBottom1 == null) {
        break missingId;
      }

      id = R.id.tv_desc_bottom2;
      AppCompatTextView tvDescBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescBottom2 == null) {
        break missingId;
      }

      id = R.id.tv_desc_down;
      AppCompatTextView tvDescDown = ViewBindings.findChildViewById(rootView, id);
      if (tvDescDown == null) {
        break missingId;
      }

      id = R.id.tv_desc_down2;
      AppCompatTextView tvDescDown2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescDown2 == null) {
        break missingId;
      }

      id = R.id.tv_desc_top;
      AppCompatTextView tvDescTop = ViewBindings.findChildViewById(rootView, id);
      if (tvDescTop == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new DetailPanelBinding((ConstraintLayout) rootView, ivAvatar, mTvArc, mTvCircle,
          mTvDate, mTvDiscount, mTvLocate, mTvName, mTvStar, binding_mViewFocusdable, tvDesc6,
          tvDescBottom1, tvDescBottom2, tvDescDown, tvDescDown2, tvDescTop);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
