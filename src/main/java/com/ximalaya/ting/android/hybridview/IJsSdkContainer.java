package com.ximalaya.ting.android.hybridview;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A page host that JS SDK actions run in: its web view, activity, fragment and life-cycle
 * listeners.
 */
public interface IJsSdkContainer {
    WebView getWebView();

    FragmentActivity getActivityContext();

    Fragment getAttachFragment();

    /** False once the host has gone (no activity, or it is finishing). */
    boolean checkLifecycle();

    void registerLifeCycleListener(ILifeCycleListener listener);

    void removeLifeCycleListener(ILifeCycleListener listener);
}
