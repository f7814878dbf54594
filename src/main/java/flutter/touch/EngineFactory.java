package flutter.touch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Interface that allows implementers to create an engine.
 */
public interface EngineFactory {

  /**
   * Creates an engine for the given context.
   *
   * @param c The context to create the engine.
   * @return The engine, or null if it can't be created.
   */
  @Nullable
  public FlutterEngine createEngine(@NonNull Context c);
}
