/*
 * Inflates or binds a layout of four rows and keeps each row next to its check icon as final
 * fields. Both inflate overloads go through bind, which alternates row and icon lookups from row1
 * to huibenVersion4CheckIv. The binding is built only once all eight children resolve; otherwise
 * the first absent id is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * Four selectable rows, each with its check icon.
 */
public final class ListRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Rows and check icons pair by number: row1 with huibenVersion1CheckIv, up to row4 with
   * huibenVersion4CheckIv.
   */
  @NonNull
  public final ConstraintLayout row1;

  @NonNull
  public final ImageView huibenVersion1CheckIv;

  @NonNull
  public final ConstraintLayout row2;

  @NonNull
  public final ImageView huibenVersion2CheckIv;

  @NonNull
  public final ConstraintLayout row3;

  @NonNull
  public final ImageView huibenVersion3CheckIv;

  @NonNull
  public final ConstraintLayout row4;

  @NonNull
  public final ImageView huibenVersion4CheckIv;

  public ListRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout row1,
      @NonNull ImageView huibenVersion1CheckIv, @NonNull ConstraintLayout row2,
      @NonNull ImageView huibenVersion2CheckIv, @NonNull ConstraintLayout row3,
      @NonNull ImageView huibenVersion3CheckIv, @NonNull ConstraintLayout row4,
      @NonNull ImageView huibenVersion4CheckIv) {
    this.rootView = rootView;
    this.row1 = row1;
    this.huibenVersion1CheckIv = huibenVersion1CheckIv;
    this.row2 = row2;
    this.huibenVersion2CheckIv = huibenVersion2CheckIv;
    this.row3 = row3;
    this.huibenVersion3CheckIv = huibenVersion3CheckIv;
    this.row4 = row4;
    this.huibenVersion4CheckIv = huibenVersion4CheckIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout params; attaching is a separate step, and
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.bind_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups alternate row, icon, row, icon. If row3 is the only view missing, row1, row2
      // and their icons resolve, the break happens with id equal to R.id.row3, and row4 and the
      // later icons are never searched.
      id = R.id.row1;
      // The row is assigned to a ConstraintLayout, so a view with this id of another class throws
      // ClassCastException instead of the missing-id exception.
      ConstraintLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.huibenVersion1CheckIv;
      ImageView huibenVersion1CheckIv = ViewBindings.findChildViewById(rootView, id);
      if (huibenVersion1CheckIv == null) {
        break missingId;
      }

      id = R.id.row2;
      ConstraintLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.huibenVersion2CheckIv;
      ImageView huibenVersion2CheckIv = ViewBindings.findChildViewById(rootView, id);
      if (huibenVersion2CheckIv == null) {
        break missingId;
      }

      id = R.id.row3;
      ConstraintLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.huibenVersion3CheckIv;
      ImageView huibenVersion3CheckIv = ViewBindings.findChildViewById(rootView, id);
      if (huibenVersion3CheckIv == null) {
        break missingId;
      }

      id = R.id.row4;
      ConstraintLayout row4 = ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = R.id.huibenVersion4CheckIv;
      ImageView huibenVersion4CheckIv = ViewBindings.findChildViewById(rootView, id);
      if (huibenVersion4CheckIv == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root itself must also be a
      // ConstraintLayout.
      return new ListRowBinding((ConstraintLayout) rootView, row1, huibenVersion1CheckIv, row2,
          huibenVersion2CheckIv, row3, huibenVersion3CheckIv, row4, huibenVersion4CheckIv);
    }
    // The id left by the break is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
