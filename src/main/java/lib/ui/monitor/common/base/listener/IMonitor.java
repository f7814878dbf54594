package lib.ui.monitor.common.base.listener;

/** Told by the method recorder when an activity is created and when it gains or loses focus. */
public interface IMonitor {

    void onActivityFocused(String activityName, boolean hasFocus);

    void onActivityCreated(String activityName);
}
