/*
 * Shows a native text-input dialog for the web page and returns what the user typed. doAction
 * reads placeholder, text, type and maxLength from the request and replaces any dialog already on
 * screen with a new InputDialog. It wires three listeners: OK answers with {"text": ...}, cancel
 * answers with a -1 failure, and dismiss hides the soft keyboard. reset and onDestroy both close
 * the current dialog so it does not outlive the container's page.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.xmutil.SystemServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAction extends BaseAction {
    /**
     * The one dialog this action tracks; it is replaced on each doAction and cleared by
     * dismissDialog.
     */
    private InputDialog mInputDialog;

    @Override
    public void doAction(final IHybridContainer iHybridContainer, JSONObject jsonObject,
                         final BaseJsSdkAction.AsyncCallback callback, Component component, String s) {
        super.doAction(iHybridContainer, jsonObject, callback, component, s);

        String placeholder = jsonObject.optString("placeholder");
        String content = jsonObject.optString("text");
        String type = jsonObject.optString("type");
        // -1 marks a missing value, so setMaxLength is called only when the page sends one; any
        // other number, including 0, is passed on.
        int maxLength = jsonObject.optInt("maxLength", -1);

        // Only a dialog that is showing is dismissed here; one that is not showing is simply
        // replaced by the new assignment below.
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.dismiss();
            mInputDialog = null;
        }

        mInputDialog = new InputDialog(iHybridContainer.getActivityContext());
        if (!TextUtils.isEmpty(placeholder)) {
            mInputDialog.setPlaceHolderText(placeholder);
        }

        if (!TextUtils.isEmpty(content)) {
            mInputDialog.setDefaultText(content);
        }

        if (!TextUtils.isEmpty(type)) {
            mInputDialog.setInputType(type);
        }

        if (maxLength != -1) {
            mInputDialog.setMaxLength(maxLength);
        }

        // If building the result JSON fails, the exception is printed and no callback is sent for
        // this tap.
        mInputDialog.setBtnOkListener("确定", text -> {
            JSONObject result = new JSONObject();
            try {
                result.put("text", text);
                callback.callback(NativeResponse.success(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Runs on any close, whether after OK or cancel, and hides the keyboard only when the
        // activity still has a focused view whose window token can be used.
        mInputDialog.setOnDismissListener((DialogInterface dialog) -> {
            Activity activity = iHybridContainer.getActivityContext();
            InputMethodManager imm = SystemServiceManager.
                    getInputMethodManager(activity);
            if (imm != null && activity.getCurrentFocus() != null) {
                // Hide the software keyboard.
                imm.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(),
                        0);
            }
        });

        // Cancellation is reported as a -1 failure, so the page still gets an answer when the user
        // backs out.
        mInputDialog.setOnCancelListener(dialog -> callback.callback(NativeResponse.fail(-1L, "用户取消")));

        mInputDialog.show();
    }

    /**
     * Returns false, as the other BaseAction subclasses here do.
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void reset(IHybridContainer iHybridContainer) {
        super.reset(iHybridContainer);
        dismissDialog();
    }

    @Override
    public void onDestroy(IHybridContainer iHybridContainer) {
        // The dialog is closed before the base teardown runs.
        dismissDialog();

        super.onDestroy(iHybridContainer);
    }

    /**
     * Dismisses the dialog only when it is showing, but always drops the reference, so the next
     * doAction starts with a fresh dialog.
     */
    private void dismissDialog() {
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.dismiss();
        }
        mInputDialog = null;
    }
}
