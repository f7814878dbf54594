// Stand-in for the old Android Support Library class of this name, which SmartRefreshLayout 2.x
// (io.github.scwang90, published un-jetified) refers to; the support library is not served here.
// Only reached after an instanceof check that the app's Material AppBarLayouts never match.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public final int getTotalScrollRange() {
        return 0;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
