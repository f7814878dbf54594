/*
 * Chrome client for the fragment's X5 WebView. It passes console messages to reportConsoleError,
 * applies page titles, answers JS SDK prompts and handles file chooser requests behind a storage
 * permission. Fullscreen video is shown by adding the custom view to the activity's decor view in
 * landscape and hiding the WebView. onShowCustomView registers fullscreenBackListener and
 * onHideCustomView removes it, restoring the saved orientation; the owner's fileChooserCallback is
 * answered once on every file chooser path.
 */
package com.ximalaya.qiqi.android.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talreto.common.android.lib.util.PermissionTipInfo;
import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilPermissionTipKt;
import com.talreto.common.android.lib.util.UtilPermissionsKt;
import com.talreto.common.android.lib.util.UtilResource;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.ting.android.hybridview.ILifeCycleListener;
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient;

import kotlin.Unit;

public class FullscreenChromeClient extends WebChromeClient {

    /**
     * The same instance is registered and removed, so removal matches the HashSet entry.
     */
    public final ILifeCycleListener fullscreenBackListener;
    public final AbstractWebViewFragment owner;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public final JsSdkWebChromeClient jsChromeClient;
    /**
     * Orientation saved when fullscreen starts and restored when it ends; it is portrait until the
     * first fullscreen.
     */
    public int originalOrientation;

    public FullscreenChromeClient(final AbstractWebViewFragment owner) {
        super();
        this.owner = owner;
        this.jsChromeClient = new JsSdkWebChromeClient(owner);
        this.fullscreenBackListener = new FullscreenBackListener(this);
        this.originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The error is reported first, and then default console handling runs.
        owner.reportConsoleError(consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        UtilLog.INSTANCE.d(owner.logTag, "------onReceivedTitle title " + title);

        if (!owner.shouldUseTitleFromPage()) {
            return;
        }

        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            owner.postSafe(() -> setPageTitle(title));
        }
    }

    private void setPageTitle(String title) {
        owner.setTitle(title);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // If a callback is already held, that callback is told to hide and the fields are cleared;
        // the new view is not shown.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            customView = null;
        } else {
            Activity activity = owner.getActivityContext();
            // Fullscreen starts only while the activity is alive and has a window.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Window window = activity.getWindow();

                if (window == null) {
                    return;
                }

                // The current orientation is saved before switching to landscape. The view gets a
                // black background and fills the decor view, the WebView is hidden and the back
                // listener is registered so back leaves fullscreen.
                originalOrientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customView = view;
                customView.setBackgroundColor(Color.BLACK);
                customViewCallback = callback;
                ViewGroup root = (ViewGroup) window.getDecorView();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                root.addView(customView, params);
                owner.webView.setVisibility(View.GONE);
                owner.registerLifeCycleListener(fullscreenBackListener);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when the host fails its lifecycle check or no fullscreen view is showing.
        if (!owner.checkLifecycle()) {
            return;
        }
        if (customView == null) {
            return;
        }
        Activity activity = owner.getActivityContext();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Window window = activity.getWindow();

            // Without a window the orientation and the view removal are skipped, but the WebView
            // is still shown and the state is cleared.
            if (window != null) {
                activity.setRequestedOrientation(originalOrientation);
                ViewGroup root = (ViewGroup) window.getDecorView();
                root.removeView(customView);
            }
            owner.webView.setVisibility(View.VISIBLE);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            customView = null;
            customViewCallback = null;
            owner.removeLifeCycleListener(fullscreenBackListener);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        UtilLog.INSTANCE.d("JsSdk", "onJsPrompt message=" + message + " defaultValue=" + defaultValue);
        // The JS SDK client is an android.webkit one and uses neither the view nor the result: answer the X5 result here.
        if (jsChromeClient.onJsPrompt(null, url, message, defaultValue, null)) {
            // The X5 prompt is confirmed with an empty string so the page's prompt call returns.
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Without an activity, false tells the WebView that the request was not taken. Otherwise
        // true is returned and the stored callback is answered later.
        if (owner.getActivity() == null) {
            return false;
        }
        owner.fileChooserCallback = filePathCallback;
        if (UtilPermissionsKt.hasPermission(owner.getActivity(), CommonJsInterface.Companion.getStoragePermissions())) {
            owner.launchImagePicker();
        } else {
            // Before asking for storage permission a tip dialog explains why; confirming requests
            // the permission and dismissing answers the page with null.
            UtilPermissionTipKt.showPermissionTipDialog(owner.getActivity(), owner.getActivity().getSupportFragmentManager(), "PermissionStorageDialog", new PermissionTipInfo(
                    owner.getString(R.string.common_permission),
                    owner.getString(R.string.camera_permission_hint),
                    R.drawable.popup_icon_permission
            ), () -> {
                requestStoragePermission();
                return null;
            }, () -> {
                cancelFileChooser();
                return null;
            });
        }
        return true;
    }

    private Unit requestStoragePermission() {
        final String[] storagePermissions = CommonJsInterface.Companion.getStoragePermissions();
        // Granted permissions open the picker. On denial a toast is shown, the page gets null, and
        // permanently denied permissions also bring up a settings guide.
        UtilPermissionsKt.requestPermission(owner.getActivity(), storagePermissions, requestResult -> {
            if (UtilPermissionsKt.isGrantAll(requestResult)) {
                owner.launchImagePicker();
            } else {
                owner.showToast(UtilResource.INSTANCE.getString(R.string.storage_permission_denied));
                if (owner.fileChooserCallback != null) {
                    owner.fileChooserCallback.onReceiveValue(null);
                    owner.fileChooserCallback = null;
                }
                if (UtilPermissionsKt.somePermissionPermanentlyDenied(owner.getActivity(), storagePermissions)) {
                    UtilPermissionTipKt.showPermissionGuideDialog(owner.getActivity(), owner.getString(R.string.permission_guide_title),
                            owner.getString(R.string.permission_guide_go_settings, owner.getString(R.string.camera_permission_name)));
                }
            }
            return null;
        });
        return null;
    }

    /**
     * Answers the page with null so it is not left waiting for a file.
     */
    private Unit cancelFileChooser() {
        if (owner.fileChooserCallback != null) {
            owner.fileChooserCallback.onReceiveValue(null);
            owner.fileChooserCallback = null;
        }
        return null;
    }

}
