// Stand-in for the Flutter embedding's io.flutter.FlutterInjector (Flutter is not served): hands
// out the loader and the JNI factory that engines are built with.
package io.flutter;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static FlutterInjector instance;

    private final FlutterLoader flutterLoader = new FlutterLoader();
    private final FlutterJNI.Factory flutterJniFactory = new FlutterJNI.Factory();

    public static synchronized FlutterInjector instance() {
        if (instance == null) {
            instance = new FlutterInjector();
        }
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }

    public FlutterJNI.Factory getFlutterJNIFactory() {
        return flutterJniFactory;
    }
}
