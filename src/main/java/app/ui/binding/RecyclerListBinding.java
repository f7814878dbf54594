/*
 * Binds a ConstraintLayout whose one required child is a RecyclerView. inflate builds the tree
 * from bind_recycler_list and passes the root to bind. bind checks that the recyclerView id is
 * present and throws a NullPointerException with its resource name if it is not.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;

public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public RecyclerListBinding(@NonNull ConstraintLayout rootView,
                               @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the new root as the return value. The parent, if given, only provides
        // LayoutParams.
        View root = inflater.inflate(R.layout.bind_recycler_list, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // With a single lookup, a break can only mean that recyclerView is missing. The search
        // covers the root's descendants, not the root itself.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so any other root class throws
            // ClassCastException.
            return new RecyclerListBinding((ConstraintLayout) rootView, recyclerView);
        }
        // The message ends with the package:id/recyclerView name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
