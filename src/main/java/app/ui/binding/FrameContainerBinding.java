/*
 * Wraps a layout whose root is a FrameLayout and that has no looked-up children. Both inflate
 * paths reach bind, which casts the root and stores that one object in both fields. As a result
 * root and frameLayout always refer to the same FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ximalaya.qiqi.android.R;

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    public FrameContainerBinding(@NonNull FrameLayout root, @NonNull FrameLayout frameLayout) {
        this.root = root;
        this.frameLayout = frameLayout;
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the new root is free-standing.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot false, inflate returns the FrameLayout itself; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.bind_frame_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view passed in is not a FrameLayout.
        FrameLayout container = (FrameLayout) root;
        return new FrameContainerBinding(container, container);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
