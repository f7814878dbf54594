/*
 * Binds the no-network layout to typed fields. inflate builds the view tree from the layout and
 * hands its root to bind. bind looks up the retry button by id and throws a NullPointerException
 * naming the id if the layout lacks it. The resulting object holds the root and the button.
 */
package com.ximalaya.qiqi.android.container.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * The no-network screen (fragment_no_network) with its retry button.
 */
public final class FragmentNoNetworkBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView retryBtn;

    /**
     * Private, so each instance comes from bind, which has already checked that the button exists.
     */
    private FragmentNoNetworkBinding(@NonNull View rootView, @NonNull TextView retryBtn) {
        this.rootView = rootView;
        this.retryBtn = retryBtn;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent's layout params still apply while
        // attaching is decided below; a true flag needs a non-null parent, since addView is called
        // on it.
        View root = inflater.inflate(R.layout.fragment_no_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNoNetworkBinding bind(@NonNull View rootView) {
        // A null result means the layout has no view with this id, reported below by its resource
        // name.
        TextView retryBtn = ViewBindings.findChildViewById(rootView, R.id.retryBtn);
        if (retryBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.retryBtn)));
        }
        return new FragmentNoNetworkBinding(rootView, retryBtn);
    }
}
