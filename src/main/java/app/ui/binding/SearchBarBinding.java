/*
 * Binds a search bar made of an input field, a hint text, two icons and a submit button inside a
 * ConstraintLayout. There are two inflate forms: the short one delegates with no parent and no
 * attaching, and both end in bind. bind requires all five descendants and throws a
 * NullPointerException naming the first one that is missing. Callers therefore get either a fully
 * populated binding or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

public final class SearchBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final MaterialButton submitButton;

    public SearchBarBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputText,
            @NonNull TextView hintText, @NonNull ImageView clearIcon,
            @NonNull ImageView searchIcon, @NonNull MaterialButton submitButton) {
        this.rootView = rootView;
        this.inputText = inputText;
        this.hintText = hintText;
        this.clearIcon = clearIcon;
        this.searchIcon = searchIcon;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent-generated layout parameters and is
        // not attached; the caller adds it where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, then added by hand, so the view is attached at most once. A
        // true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.bind_search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so on break it identifies the missing view; for example,
        // with no submit button the message names R.id.submit_button.
        missingId: {
            id = R.id.input_text_search_bar;
            EditText inputText = ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            id = R.id.hint_text_search_bar;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The clear icon is the view with R.id.icon_image, and the search icon is the one with
            // R.id.arrow_image. Both are ImageView, so only these ids tell them apart.
            id = R.id.icon_image;
            ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.arrow_image;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.submit_button;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
            return new SearchBarBinding((ConstraintLayout) rootView, inputText, hintText,
                    clearIcon, searchIcon, submitButton);
        }
        // The int id becomes its full package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
