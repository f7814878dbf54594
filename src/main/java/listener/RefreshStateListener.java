package listener;

import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

/**
 * Hears each state change of the refresh layout.
 */
public interface RefreshStateListener extends OnStateChangedListener {
}
