// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewsController (Flutter
// is not served): no Dart page embeds native views here, so it holds none.
package io.flutter.plugin.platform;

public class PlatformViewsController {
}
