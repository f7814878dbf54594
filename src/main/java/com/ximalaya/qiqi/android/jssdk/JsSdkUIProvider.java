/*
 * Backs the ui module with toast, a loading indicator that separate actions show and hide, the
 * input dialog, and pull-to-refresh start and stop.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "ui". */
public class JsSdkUIProvider extends BaseJsSdkProvider {
    public JsSdkUIProvider() {
        addAction("toast", ToastAction.class);
        addAction("showLoading", ShowLoadingAction.class);
        addAction("hideLoading", HideLoadingAction.class);
        addAction("input", InputAction.class);
        addAction("pullToRefresh", PullToRefreshAction.class);
        addAction("stopPullToRefresh", StopPullToRefreshAction.class);
    }
}
