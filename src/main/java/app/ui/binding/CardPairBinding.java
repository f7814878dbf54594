/*
 * Binds the views of the bind_card_pair layout: inflate builds the view tree, and bind finds the
 * two included blocks under the root, wraps each in its own binding and keeps them with the
 * CardView root. If a lookup finds nothing, bind stops with an exception naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class CardPairBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardItemBinding2 leftInclude;

  @NonNull
  public final CardTextBinding rightInclude;

  public CardPairBinding(@NonNull CardView rootView, @NonNull CardItemBinding2 leftInclude,
      @NonNull CardTextBinding rightInclude) {
    this.rootView = rootView;
    this.leftInclude = leftInclude;
    this.rightInclude = rightInclude;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent, and the caller must
    // add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_card_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPairBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it tried. So if
    // header_card is found but footer_card is not, the message names footer_card.
    missingId: {
      id = R.id.header_card;
      View leftInclude = ViewBindings.findChildViewById(rootView, id);
      if (leftInclude == null) {
        break missingId;
      }
      CardItemBinding2 binding_leftInclude = CardItemBinding2.bind(leftInclude);

      id = R.id.footer_card;
      View rightInclude = ViewBindings.findChildViewById(rootView, id);
      if (rightInclude == null) {
        break missingId;
      }
      CardTextBinding binding_rightInclude = CardTextBinding.bind(rightInclude);

      return new CardPairBinding((CardView) rootView, binding_leftInclude, binding_rightInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
