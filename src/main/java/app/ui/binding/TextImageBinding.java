/*
 * Binds the bind_text_image layout, a ConstraintLayout root with a title TextView, an ImageView
 * and a subtitle TextView. Both inflate overloads inflate that layout and call bind. bind fetches
 * the three children in order and constructs the instance only when all are found; otherwise it
 * throws a NullPointerException naming the first missing id. The ids it uses are the same ones
 * StatsBinding uses for three of its own fields.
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

public final class TextImageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleText;

    public TextImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView iconView, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is neither given container layout params nor
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params but inflate does not attach to it, so the returned view is
        // the root; with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.bind_text_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextImageBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.title_text_labeled_icon;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.icon_view_stats;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // titleText and subtitleText are both TextViews, so their positions in this call alone
            // decide which field gets which view.
            return new TextImageBinding((ConstraintLayout) rootView, titleText, iconView, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
