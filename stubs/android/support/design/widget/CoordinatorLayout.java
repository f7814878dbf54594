// Stand-in for the old Android Support Library class of this name, which SmartRefreshLayout 2.x
// (io.github.scwang90, published un-jetified) refers to; the support library is not served here.
// Only instanceof checks use it: the app's Material/AndroidX layouts never match.
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
