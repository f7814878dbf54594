/*
 * Binds the contact-list screen: a RecyclerView, a SideBar, a title TextView and a nested bar
 * whose own views are bound by StatsPanelBinding. inflate creates the layout and passes its root
 * to bind. bind checks each required child in order and stops at the first one missing. The nested
 * bar is handled by locating its container view here and handing it to StatsPanelBinding.bind, so
 * that binding's own checks also run inside this bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.SideBar;

public final class ContactListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView contactList;

    @NonNull
    public final SideBar sideBar;

    /**
     * A binding object rather than a view; the bar's own root is reached through its getRoot.
     */
    @NonNull
    public final StatsPanelBinding includedBar;

    @NonNull
    public final TextView titleText;

    public ContactListBinding(
            @NonNull ConstraintLayout root,
            @NonNull RecyclerView contactList,
            @NonNull SideBar sideBar,
            @NonNull StatsPanelBinding includedBar,
            @NonNull TextView titleText
    ) {
        this.root = root;
        this.contactList = contactList;
        this.sideBar = sideBar;
        this.includedBar = includedBar;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the returned view is the layout root itself; a true
        // attachToParent needs a non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.bind_contact_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactListBinding bind(@NonNull View root) {
        int id;

        id = R.id.contact_list;
        RecyclerView contactList = ViewBindings.findChildViewById(root, id);
        if (contactList == null) {
            throw missingId(root, id);
        }

        id = R.id.side_bar;
        SideBar sideBar = ViewBindings.findChildViewById(root, id);
        if (sideBar == null) {
            throw missingId(root, id);
        }

        // The view found here becomes the root passed to StatsPanelBinding.bind. If that nested
        // bind throws, the title lookup below never runs.
        id = R.id.view;
        View includedBarView = ViewBindings.findChildViewById(root, id);
        if (includedBarView == null) {
            throw missingId(root, id);
        }
        StatsPanelBinding includedBar = StatsPanelBinding.bind(includedBarView);

        // Uses an id specific to this screen, so the title can't be confused with title views in
        // the nested bar.
        id = R.id.title_text_contact_list;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            throw missingId(root, id);
        }

        // The root cast requires the layout's top-level element to be a ConstraintLayout.
        return new ContactListBinding(
                (ConstraintLayout) root,
                contactList,
                sideBar,
                includedBar,
                titleText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int missingId) {
        return new NullPointerException(
                "Missing required view with ID: " +
                        rootView.getResources().getResourceName(missingId)
        );
    }
}
