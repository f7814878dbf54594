/*
 * Wraps a CardView-rooted layout whose one required child is a TextView. bind casts the root and
 * checks the child, throwing a NullPointerException with the child's resource name when it is
 * absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class CardTextBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView textView;

    public CardTextBinding(@NonNull CardView rootView, @NonNull CardView cardView,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardTextBinding bind(@NonNull View rootView) {
        // The root is cast here, before the lookup, so a wrong root type fails first. The same
        // object is then stored as both rootView and cardView, so the two fields always refer to
        // one view.
        CardView cardView = (CardView) rootView;

        int id = R.id.text_view;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CardTextBinding((CardView) rootView, cardView, textView);
    }
}
