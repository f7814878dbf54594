/*
 * Binds a ConstraintLayout panel with a RecyclerView, two ImageViews, a nested ConstraintLayout
 * and two TextViews. inflate builds the tree from bind_recycler_panel and passes the root to bind.
 * bind looks up the six children in field order and builds an instance from them. If it cannot
 * find one, it throws a NullPointerException naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class RecyclerPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView badgeImage;

    /**
     * This is a ConstraintLayout nested inside the root, distinct from rootView.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    public RecyclerPanelBinding(@NonNull ConstraintLayout rootView,
                                @NonNull RecyclerView recyclerView, @NonNull ImageView avatarImage,
                                @NonNull ImageView badgeImage, @NonNull ConstraintLayout container,
                                @NonNull TextView nameText, @NonNull TextView timeText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.container = container;
        this.nameText = nameText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the new root rather than the parent, which bind needs. The
        // parent still supplies the root's LayoutParams.
        View root = inflater.inflate(R.layout.bind_recycler_panel, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerPanelBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // bgRv fills recyclerView. Then come avatar_image_recycler_panel,
        // badge_image_recycler_panel, container_recycler_panel, name_text_recycler_panel and
        // time_text. id tracks the current lookup so that a break reports it.
        missingId: {
            id = R.id.bgRv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.avatar_image_recycler_panel;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.badge_image_recycler_panel;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = R.id.container_recycler_panel;
            // The result is cast to ConstraintLayout on assignment. A different view class with
            // this id throws ClassCastException.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.name_text_recycler_panel;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // The root is cast only after all six lookups succeed.
            return new RecyclerPanelBinding((ConstraintLayout) rootView, recyclerView, avatarImage,
                    badgeImage, container, nameText, timeText);
        }
        // For example, a missing time_text gives a message ending in its package:id/time_text
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
