/*
 * Holds typed references to the root FrameLayout of the bind_birthday layout and its three
 * required children, a BirthdayView and two TextViews. Both inflate overloads inflate that layout
 * and hand the root to bind. bind looks up each child by id in a fixed order and builds the
 * instance only if all are found. The first missing id ends the search and is reported by resource
 * name in a NullPointerException, so a constructed instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.BirthdayView;

public final class BirthdayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final BirthdayView birthdayView;

    @NonNull
    public final TextView monthText;

    @NonNull
    public final TextView yearText;

    public BirthdayBinding(@NonNull FrameLayout rootView, @NonNull BirthdayView birthdayView,
            @NonNull TextView monthText, @NonNull TextView yearText) {
        this.rootView = rootView;
        this.birthdayView = birthdayView;
        this.monthText = monthText;
        this.yearText = yearText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BirthdayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BirthdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets parent supply layout params while inflate still
        // returns the inflated root rather than the parent; attachToParent true needs a non-null
        // parent because addView is then called on it.
        View root = inflater.inflate(R.layout.bind_birthday, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BirthdayBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.birthdayView;
            BirthdayView birthdayView = ViewBindings.findChildViewById(rootView, id);
            if (birthdayView == null) {
                break missingId;
            }

            id = R.id.month_text;
            TextView monthText = ViewBindings.findChildViewById(rootView, id);
            if (monthText == null) {
                break missingId;
            }

            id = R.id.year_text;
            TextView yearText = ViewBindings.findChildViewById(rootView, id);
            if (yearText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view handed to bind is not a FrameLayout,
            // even after all three lookups succeed.
            return new BirthdayBinding((FrameLayout) rootView, birthdayView, monthText, yearText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
