// Stand-in for the course engine runtime's host activity (org.vallefen.lib.VallefenActivity, the
// renamed Cocos engine's activity). The engine itself is not rebuilt: this activity keeps the
// current instance for getContext(), lays out a frame with the view from onCreateView(), runs
// "GL thread" work on the main thread and marks the engine started on start(); no script runs.
// Creation and destruction are told to the app's registered XMCCLifecycleInterface.
package org.vallefen.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ximalaya.ting.android.xmccmanager.XMCCInterfaceManager;
import com.ximalaya.ting.android.xmccmanager.XMCCLifecycleInterface;

public class VallefenActivity extends AppCompatActivity {
    private static Context sContext;

    protected FrameLayout mFrameLayout;
    protected VallefenGLSurfaceView mGLSurfaceView;
    /** True once start() has brought the engine up. */
    protected boolean mInit;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGLSurfaceView = onCreateView();
        if (mGLSurfaceView != null) {
            mFrameLayout.addView(mGLSurfaceView);
        }
        setContentView(mFrameLayout);
        XMCCLifecycleInterface lifecycle = XMCCInterfaceManager.getService(XMCCLifecycleInterface.class);
        if (lifecycle != null) {
            lifecycle.onCocosActivityCreate(this);
        }
    }

    public VallefenGLSurfaceView onCreateView() {
        return new VallefenGLSurfaceView(this);
    }

    /** Starts the engine on the prepared resources. */
    protected void start() {
        mInit = true;
    }

    public void runOnGLThread(Runnable runnable) {
        VallefenHelper.runOnGLThread(runnable);
    }

    /** Whether the process ends with this activity; subclasses decide. */
    protected boolean shouldTerminateProcessOnDestroy() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XMCCLifecycleInterface lifecycle = XMCCInterfaceManager.getService(XMCCLifecycleInterface.class);
        if (lifecycle != null) {
            lifecycle.onCocosActivityDestroy(this);
        }
        if (sContext == this) {
            sContext = null;
        }
        if (shouldTerminateProcessOnDestroy()) {
            VallefenHelper.terminateProcess();
        }
    }
}
