/*
 * Forwards window layout listener registration to an injected WindowInfoTrackerCallbackAdapter.
 * Callers must pass to removeListener the same Consumer instance they gave addListener.
 */
package flutter.touch;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowLayoutInfo;

import java.util.concurrent.Executor;

/**
 * Wraps {@code WindowInfoTrackerCallbackAdapter} to add and remove window layout listeners.
 */
public class WindowLayoutListener {
    @NonNull
    public final WindowInfoTrackerCallbackAdapter adapter;

    public WindowLayoutListener(@NonNull WindowInfoTrackerCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Layout updates for the activity's window are delivered to the consumer on the given
     * executor.
     */
    public void addListener(@NonNull Activity activity, @NonNull Executor executor,
                            @NonNull Consumer<WindowLayoutInfo> consumer) {
        adapter.addWindowLayoutInfoListener(activity, executor, consumer);
    }

    public void removeListener(@NonNull Consumer<WindowLayoutInfo> consumer) {
        adapter.removeWindowLayoutInfoListener(consumer);
    }
}
