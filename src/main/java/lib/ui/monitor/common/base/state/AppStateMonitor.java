package lib.ui.monitor.common.base.state;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import util.ThreadUtil;

/**
 * Tells registered listeners when the app goes to the foreground (its first activity starts) and
 * to the background (its last activity stops), as the process lifecycle reports it, on the main
 * thread. A listener that answers isEnabled false is skipped. Listeners may register from any
 * thread.
 */
public class AppStateMonitor {

    private static final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    static {
        // The process lifecycle takes observers on the main thread only.
        ThreadUtil.post(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                for (Listener listener : listeners) {
                    if (listener.isEnabled()) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                for (Listener listener : listeners) {
                    if (listener.isEnabled()) {
                        listener.onBackground();
                    }
                }
            }
        }));
    }

    public static void register(Listener listener) {
        listeners.add(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Does nothing on either change and is always enabled, unless a subclass says otherwise. */
    public static class Listener {

        public void onBackground() {
        }

        public void onForeground() {
        }

        public boolean isEnabled() {
            return true;
        }
    }
}
