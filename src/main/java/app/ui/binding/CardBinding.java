/*
 * Binds the bind_card layout, whose root is a CardView holding two included sections, a header and
 * a footer. inflate builds the view tree and passes the root to bind. bind finds each section by
 * id and wraps it in its own binding type before the next lookup. A missing section ends the
 * search, and the NullPointerException names its id. The resulting instance exposes the nested
 * bindings rather than the raw section views.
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

public final class CardBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final CardItemBinding2 headerCard;

    @NonNull
    public final CardTextBinding2 footerCard;

    public CardBinding(@NonNull CardView rootView, @NonNull CardItemBinding2 headerCard,
            @NonNull CardTextBinding2 footerCard) {
        this.rootView = rootView;
        this.headerCard = headerCard;
        this.footerCard = footerCard;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent's layout params and
        // still returns the root itself; attachToParent true requires a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.bind_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.header_card;
            View headerCard = ViewBindings.findChildViewById(rootView, id);
            if (headerCard == null) {
                break missingId;
            }
            // The section view is wrapped right after it is found, so if that bind call throws,
            // the footer lookup never runs.
            CardItemBinding2 binding_headerCard = CardItemBinding2.bind(headerCard);

            id = R.id.footer_card;
            View footerCard = ViewBindings.findChildViewById(rootView, id);
            if (footerCard == null) {
                break missingId;
            }
            CardTextBinding2 binding_footerCard = CardTextBinding2.bind(footerCard);

            // The cast fails with ClassCastException if the view passed to bind is not a CardView.
            return new CardBinding((CardView) rootView, binding_headerCard, binding_footerCard);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
