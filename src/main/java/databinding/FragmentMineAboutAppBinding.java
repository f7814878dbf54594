/*
 * Binds the twelve text views of an about screen to a binding object whose root is a LinearLayout.
 * inflate builds the view tree from the layout and hands it to bind. bind looks up every required
 * view and throws with the resource name of the first one missing, so a returned binding never
 * holds a null view. The private constructor sets each final field once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * The "about the app" screen (layout fragment_mine_about_app): the version line, the ICP filing
 * line, the agreement and licence entries and the customer service entry.
 */
public final class FragmentMineAboutAppBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; bind casts the view it receives to
   * LinearLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView infoText1;

  @NonNull
  public final TextView intoText3;

  @NonNull
  public final TextView infoText2;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView infoText5;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView infoText4;

  @NonNull
  public final TextView infoText6;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView customServiceWeiXin;

  private FragmentMineAboutAppBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameText,
      @NonNull TextView infoText1,
      @NonNull TextView intoText3,
      @NonNull TextView infoText2,
      @NonNull TextView valueText,
      @NonNull TextView infoText5,
      @NonNull TextView statusText,
      @NonNull TextView infoText4,
      @NonNull TextView infoText6,
      @NonNull TextView priceText,
      @NonNull TextView countText,
      @NonNull TextView customServiceWeiXin) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.infoText1 = infoText1;
    this.intoText3 = intoText3;
    this.infoText2 = infoText2;
    this.valueText = valueText;
    this.infoText5 = infoText5;
    this.statusText = statusText;
    this.infoText4 = infoText4;
    this.infoText6 = infoText6;
    this.priceText = priceText;
    this.countText = countText;
    this.customServiceWeiXin = customServiceWeiXin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so parent can still supply layout params without the view
    // being added yet; when attachToParent is true the root is added afterwards, so parent must
    // then be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_mine_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineAboutAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block acts as a jump: any break skips the constructor call and lands on the
    // error path below, so reaching the return means all twelve lookups found their views.
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.infoText1;
      TextView infoText1 = ViewBindings.findChildViewById(rootView, id);
      if (infoText1 == null) {
        break missingId;
      }
      id = R.id.intoText3;
      TextView intoText3 = ViewBindings.findChildViewById(rootView, id);
      if (intoText3 == null) {
        break missingId;
      }
      id = R.id.infoText2;
      TextView infoText2 = ViewBindings.findChildViewById(rootView, id);
      if (infoText2 == null) {
        break missingId;
      }
      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = R.id.infoText5;
      TextView infoText5 = ViewBindings.findChildViewById(rootView, id);
      if (infoText5 == null) {
        break missingId;
      }
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }
      id = R.id.infoText4;
      TextView infoText4 = ViewBindings.findChildViewById(rootView, id);
      if (infoText4 == null) {
        break missingId;
      }
      id = R.id.infoText6;
      TextView infoText6 = ViewBindings.findChildViewById(rootView, id);
      if (infoText6 == null) {
        break missingId;
      }
      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }
      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.customServiceWeiXin;
      TextView customServiceWeiXin = ViewBindings.findChildViewById(rootView, id);
      if (customServiceWeiXin == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which differs from the alphabetical or
      // numeric order of the names, so a reordering must change both places together.
      return new FragmentMineAboutAppBinding((LinearLayout) rootView, nameText, infoText1, intoText3, infoText2, valueText, infoText5, statusText, infoText4, infoText6, priceText, countText, customServiceWeiXin);
    }
    // Turns the numeric id left by the failing lookup into its readable resource name, for example
    // one ending in id/priceText when that view is absent, so the message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
