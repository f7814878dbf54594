// Stand-in for the Flutter embedding's io.flutter.embedding.engine.loader.FlutterLoader (Flutter is
// not served): there is no native library or asset bundle to load here.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
