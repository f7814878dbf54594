/*
 * Declares the container events that JS SDK actions can follow, from pause, resume and visibility
 * to back presses, activity results and teardown, and supplies a do-nothing base class so a
 * listener overrides only the events it needs.
 */
package com.ximalaya.ting.android.hybridview;

import android.content.Intent;
import android.content.res.Configuration;

/** Life-cycle events of a container that actions listen to. */
public interface ILifeCycleListener {
    void onDestroy(IJsSdkContainer container);

    void reset(IJsSdkContainer container);

    /** True when the listener consumed the back press. */
    boolean onBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void visibleToUserChanged(boolean isVisibleToUser);

    /**
     * Every method is empty and onBack returns false, so a subclass that ignores the back press
     * never consumes it.
     */
    class DefaultLifeCycleListener implements ILifeCycleListener {
        @Override
        public void onDestroy(IJsSdkContainer container) {
        }

        @Override
        public void reset(IJsSdkContainer container) {
        }

        @Override
        public boolean onBack() {
            // False means this listener did not consume the back press.
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void visibleToUserChanged(boolean isVisibleToUser) {
        }
    }
}
