/*
 * Binds the bind_stats layout, a ConstraintLayout root with four TextViews and an ImageView. Both
 * inflate overloads end in bind. bind looks up each child by id and builds the instance only when
 * all five are present; otherwise it throws a NullPointerException that names the first missing
 * id. Four of the five fields are TextViews, so which view lands in which field is decided only by
 * the ids used in bind and the constructor's argument order.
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

public final class StatsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    public StatsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull TextView extraText, @NonNull ImageView iconView,
            @NonNull TextView subtitleText, @NonNull TextView valueText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.extraText = extraText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params from a container and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with parent but attach false gives the root parent's layout params yet returns
        // the root itself; attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.bind_stats, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.title_text_stats;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The ids title_text_labeled_icon, icon_view_stats and message_text are also the ones
            // TextImageBinding looks up.
            id = R.id.title_text_labeled_icon;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            id = R.id.icon_view_stats;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The four TextView arguments are positional, so reordering them compiles and silently
            // swaps fields.
            return new StatsBinding((ConstraintLayout) rootView, titleText, extraText, iconView, subtitleText, valueText);
        }
        // id still holds the value set just before the failed lookup, since every break follows a
        // null check.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
