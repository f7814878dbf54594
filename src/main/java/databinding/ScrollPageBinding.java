/*
 * Gathers the views of a scrolling list page into one object: plain views found by id, plus three
 * nested bindings wrapped around included sub-layouts. inflate creates the view tree and passes it
 * to the private constructor, which does every lookup once, so all the fields are ready as soon as
 * inflate returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.SingleViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ximalaya.qiqi.android.R;

/**
 * View binding of res/layout/scroll_page.xml, the base-mode page of BaseModeFragment: its list in a
 * pull-to-refresh scroll view, the splash shown while loading, the offline view with its retry
 * button (headerBinding), the empty view (footerBinding) and the head bar (toolbarBinding).
 */
public final class ScrollPageBinding {
    private final View rootView;
    public final View splashView;
    public final View headLayout;
    public final TextView titleText;
    public final SmartRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;
    public final SingleViewBinding headerBinding;
    public final ImageTextItemBinding footerBinding;
    public final SingleViewBinding toolbarBinding;

    /**
     * The nested bindings wrap the roots of included layouts, found by their include ids;
     * SingleViewBinding serves both the header and the toolbar include, so the two share one
     * structure.
     */
    private ScrollPageBinding(View rootView) {
        this.rootView = rootView;
        this.splashView = rootView.findViewById(R.id.splashView);
        this.headLayout = rootView.findViewById(R.id.headLayout);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.headerBinding = SingleViewBinding.bind(rootView.findViewById(R.id.scroll_page_header));
        this.footerBinding = ImageTextItemBinding.bind(rootView.findViewById(R.id.scroll_page_footer));
        this.toolbarBinding = SingleViewBinding.bind(rootView.findViewById(R.id.scroll_page_toolbar));
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so parent can still supply layout params, then adds the root
     * itself when attachToParent is set; in that case parent must be non-null.
     */
    public static ScrollPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scroll_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ScrollPageBinding(root);
    }
}
