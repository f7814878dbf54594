/*
 * Binds a view tree that already exists, made of a ConstraintLayout root and one required
 * ImageView. There is no inflate, so the caller supplies the root, and bind looks up the image by
 * id before wrapping both views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class SimpleImageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    public SimpleImageBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView imageView
    ) {
        this.root = root;
        this.imageView = imageView;
    }

    @NonNull
    public static SimpleImageBinding bind(@NonNull View root) {
        // Uses the same id as the image lookup in ImageIncludeBinding, so this class can bind any
        // layout that gives its ImageView that id.
        int id = R.id.image_view_image_include;
        ImageView imageView = ViewBindings.findChildViewById(root, id);
        if (imageView == null) {
            // The exception is built inline rather than through a helper, with the same message
            // format the other bindings use.
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            root.getResources().getResourceName(id)
            );
        }
        // The cast requires a ConstraintLayout root and runs only after the image lookup succeeds.
        return new SimpleImageBinding((ConstraintLayout) root, imageView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
