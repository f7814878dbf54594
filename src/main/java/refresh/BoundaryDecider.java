package refresh;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

/**
 * Decides whether the content may still refresh or load more; handed to
 * SmartRefreshLayout.setScrollBoundaryDecider.
 */
public interface BoundaryDecider extends ScrollBoundaryDecider {
}
