// Stand-in for the old Android Support Library class of this name, which SmartRefreshLayout 2.x
// (io.github.scwang90, published un-jetified) refers to; the support library is not served here.
// Only reached after an instanceof check that the app's AndroidX activities never match.
package android.support.v4.app;

import java.util.Collections;
import java.util.List;

public abstract class FragmentManager {
    public List<Object> getFragments() {
        return Collections.emptyList();
    }
}
