/*
 * Implements every Application activity lifecycle callback with an empty body, so registering it
 * changes nothing for any activity. Each method ignores its activity and bundle. Behaviour has to
 * be added inside the callback for the lifecycle step that needs it.
 */
package bf.firework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class FireworkActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
