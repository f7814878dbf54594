/*
 * Holds typed references to the six views of the cast screen dialog layout, each looked up once by
 * id when the binding is made. Callers create it through inflate() and show getRoot().
 */
package com.albera.xmdisney.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.albera.xmdisney.module.R;

/** Binding of the cast screen dialog (layout cast_screen). */
public final class CastScreenBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ImageView closeIv;
  @NonNull
  public final TextView dotLoadingTv;
  @NonNull
  public final RecyclerView deviceListRv;
  @NonNull
  public final TextView searchNoDeviceTv;
  @NonNull
  public final TextView searchNoDeviceHintTv;
  @NonNull
  public final TextView projectionHelperTv;

  /**
   * Only inflate() builds a binding, and each field is filled by a single findViewById on the
   * inflated root, so later view lookups are not repeated.
   */
  private CastScreenBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.closeIv = rootView.findViewById(R.id.closeIv);
    this.dotLoadingTv = rootView.findViewById(R.id.dotLoadingTv);
    this.deviceListRv = rootView.findViewById(R.id.deviceListRv);
    this.searchNoDeviceTv = rootView.findViewById(R.id.searchNoDeviceTv);
    this.searchNoDeviceHintTv = rootView.findViewById(R.id.searchNoDeviceHintTv);
    this.projectionHelperTv = rootView.findViewById(R.id.projectionHelperTv);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CastScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the parent's layout params still apply.
    // Attaching is then done by hand below, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.cast_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CastScreenBinding(root);
  }
}
