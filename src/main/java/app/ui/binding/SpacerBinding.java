/*
 * Wraps an already-inflated ConstraintLayout with two divider views and two Space views. Only bind
 * is provided, so the caller supplies the inflated view. bind looks up the four children in order
 * and fails with a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class SpacerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final Space spaceEnd;

    @NonNull
    public final Space spaceStart;

    /**
     * Parameters run dividerTop, spaceStart, spaceEnd, dividerBottom, unlike the field order. Both
     * View and both Space arguments share a type, so swapping either pair compiles but mixes up
     * the fields.
     */
    public SpacerBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerTop,
            @NonNull Space spaceStart, @NonNull Space spaceEnd, @NonNull View dividerBottom) {
        this.rootView = rootView;
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.spaceEnd = spaceEnd;
        this.spaceStart = spaceStart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpacerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up id so the error can name the missing view.
        int id;
        missingId: {
            id = R.id.divider_top;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.space_start;
            Space spaceStart = ViewBindings.findChildViewById(rootView, id);
            if (spaceStart == null) {
                break missingId;
            }

            // spaceEnd is fetched under R.id.top, so that is the id named in the error if it is
            // missing.
            id = R.id.top;
            Space spaceEnd = ViewBindings.findChildViewById(rootView, id);
            if (spaceEnd == null) {
                break missingId;
            }

            id = R.id.divider_bottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            return new SpacerBinding((ConstraintLayout) rootView, dividerTop, spaceStart, spaceEnd, dividerBottom);
        }
        // Only reached via break, so id is the lookup that came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
