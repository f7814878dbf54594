// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (Flutter is not
// served). No Dart runs: the engine carries its DartExecutor (the channel message bus the app's
// handlers register on), the navigation and lifecycle channels and a renderer that drops frames.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final PlatformViewsController platformViewsController;
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this(context, null, null, new PlatformViewsController(), null, true);
    }

    public FlutterEngine(Context context, FlutterLoader flutterLoader, FlutterJNI flutterJNI,
                         PlatformViewsController platformViewsController, String[] dartVmArgs,
                         boolean automaticallyRegisterPlugins) {
        this.context = context;
        this.platformViewsController = platformViewsController;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Drops every channel handler; the engine is not used afterwards. */
    public void destroy() {
        destroyed = true;
        dartExecutor.clearHandlers();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
