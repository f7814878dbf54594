package com.ximalaya.ting.android.hybridview;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class HybridContainerHelper {
    /** True while the fragment is attached to an activity that is not finishing. */
    public static boolean checkLifecycle(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
