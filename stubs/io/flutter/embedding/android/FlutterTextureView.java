// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterTextureView (Flutter is
// not served): the surface a FlutterView draws into.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
