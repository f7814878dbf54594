// Stand-in for the old Android Support Library class of this name, which SmartRefreshLayout 2.x
// (io.github.scwang90, published un-jetified) refers to; the support library is not served here.
// The work is AndroidX's helper of the same name.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
