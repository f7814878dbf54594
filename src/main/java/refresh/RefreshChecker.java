/*
 * Decides from a content view whether load-more or refresh may begin.
 */
package refresh;

import android.view.View;

public interface RefreshChecker {
    boolean canLoadMore(View content);
    boolean canRefresh(View content);
}
