package flutter.touch;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Interface for plugins that are interested in the lifecycle of an {@link FlutterEngine}.
 */
public interface EngineAwarePlugin {
  /**
   * This plugin has been attached to a {@link FlutterEngine}.
   *
   * @param flutterEngine The engine that this plugin has been attached to.
   */
  void onEngineAttached(@NonNull FlutterEngine flutterEngine);

  /**
   * This plugin has been detached from a {@link FlutterEngine}.
   *
   * @param engine The engine that this plugin was attached to.
   */
  void onEngineDetached(@NonNull FlutterEngine engine);
}
