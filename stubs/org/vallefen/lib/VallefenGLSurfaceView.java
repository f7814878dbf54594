// Stand-in for the course engine runtime's render view (org.vallefen.lib.VallefenGLSurfaceView);
// a plain GLSurfaceView, no renderer is attached.
package org.vallefen.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class VallefenGLSurfaceView extends GLSurfaceView {
    public VallefenGLSurfaceView(Context context) {
        super(context);
    }
}
