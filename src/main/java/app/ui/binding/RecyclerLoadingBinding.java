/*
 * Binds the bind_recycler_loading layout. inflate creates and optionally attaches the tree, and
 * bind checks six ids, building two nested bindings from the children with R.id.view and
 * R.id.tv_collect. The constructor then performs one more lookup, for the loadingBar child, before
 * the object is complete. A missing id at either stage ends in a NullPointerException carrying
 * that id's resource name. Because the constructor does its own lookup, creating an instance
 * directly instead of through bind still requires that child to exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;

public final class RecyclerLoadingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final StatsPanelBinding controlBar;

    @NonNull
    public final ToolbarBinding toolbarBar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The only field not among the constructor's parameters; the constructor fills it from a child
     * of rootView.
     */
    @NonNull
    public final ItemInfoBinding loadingBar;

    public RecyclerLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
            @NonNull StatsPanelBinding controlBar, @NonNull ToolbarBinding toolbarBar,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.controlBar = controlBar;
        this.toolbarBar = toolbarBar;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        // The id comes from a fully qualified R class, not the imported one, so it must resolve to
        // an id actually present in the inflated layout. The search runs below rootView.
        View loadingBarView = ViewBindings.findChildViewById(rootView,
                com.ximalaya.qiqi.android.R.id.loadingBar);
        if (loadingBarView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(com.ximalaya.qiqi.android.R.id.loadingBar)));
        }
        // Runs after every other field is assigned; when the child is missing, the throw above
        // stops construction before this line.
        this.loadingBar = ItemInfoBinding.bind(loadingBarView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bind_recycler_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerLoadingBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child that is missing.
        int id;
        missingId: {
            id = R.id.layout_album;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.line;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.view;
            View controlBar = ViewBindings.findChildViewById(rootView, id);
            if (controlBar == null) {
                break missingId;
            }
            StatsPanelBinding binding_controlBar = StatsPanelBinding.bind(controlBar);

            id = R.id.tv_collect;
            View toolbarBar = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBar == null) {
                break missingId;
            }
            // Like controlBar, the R.id.tv_collect child is only checked for presence as a View
            // and then handed to ToolbarBinding.bind, whose result goes to the constructor.
            ToolbarBinding binding_toolbarBar = ToolbarBinding.bind(toolbarBar);

            id = R.id.tv_comment;
            // progressBar is bound from R.id.tv_comment, and a view with that id that is not a
            // ProgressBar fails with ClassCastException.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // loadingBar, the seventh required child, is checked only inside this constructor
            // call, so its error can surface only after all six lookups above succeeded.
            return new RecyclerLoadingBinding((ConstraintLayout) rootView, contentLayout,
                    dividerView, binding_controlBar, binding_toolbarBar, progressBar, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
