/*
 * Binds a view tree that already exists, made of a ConstraintLayout root, one ImageView and one
 * included item. The included item's children are bound by ImageTextItemBinding. There is no
 * inflate, so the caller supplies the root. bind looks up the two children by id, throws a
 * NullPointerException naming the first missing one, then wraps everything.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ImageIncludeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    /**
     * Nested binding built from the included view, giving typed access to that item's own
     * children.
     */
    @NonNull
    public final ImageTextItemBinding includedIcon;

    public ImageIncludeBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView imageView,
            @NonNull ImageTextItemBinding includedIcon
    ) {
        this.root = root;
        this.imageView = imageView;
        this.includedIcon = includedIcon;
    }

    @NonNull
    public static ImageIncludeBinding bind(@NonNull View root) {
        int id;
        id = R.id.image_view_image_include;
        ImageView imageView = ViewBindings.findChildViewById(root, id);
        if (imageView == null) {
            throw missingId(root, id);
        }

        // This view is the root handed to ImageTextItemBinding.bind, which performs its own
        // required-view checks and may throw too.
        id = R.id.included_view;
        View includedView = ViewBindings.findChildViewById(root, id);
        if (includedView == null) {
            throw missingId(root, id);
        }

        ImageTextItemBinding includedBinding = ImageTextItemBinding.bind(includedView);
        // The cast requires the passed view to be a ConstraintLayout; it runs only after both
        // lookups and the nested bind succeed.
        return new ImageIncludeBinding((ConstraintLayout) root, imageView, includedBinding);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
