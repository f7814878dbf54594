package h5

import android.os.Build
import android.view.WindowManager

/** Window attribute settings that exist only on newer Android versions. */
object WindowAttributesCompat {

    /**
     * Sets how the window lays out around a display cutout (1 short edges, 2 never, 3 always);
     * below Android P there is no such attribute and nothing changes. The caller assigns the
     * attributes back to the window.
     */
    fun applyCutoutMode(attributes: WindowManager.LayoutParams, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = mode
        }
    }
}
