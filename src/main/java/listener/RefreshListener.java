package listener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Hears a pull to refresh of the refresh layout.
 */
public interface RefreshListener extends OnRefreshListener {
}
