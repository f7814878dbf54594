/*
 * Adds the same show check and close reporting to a DialogFragment, split across its lifecycle.
 * onCreate picks a default dialogClass from the class name. onActivityCreated inspects the
 * dialog's layout mark and asks FireworkManager.shouldShow, dismissing the fragment on refusal;
 * otherwise it marks a DialogCallbacks dialog as checked and hands it the page id, ignore flag and
 * layout name, so the dialog's own show() skips its check. onResume turns the debug flag on and
 * tags the dialog. onCancel, onDismiss and dismissAllowingStateLoss turn the flag off, and
 * onDismiss sends the close report unless ignore is set.
 */
package com.ximalaya.ting.android.firework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bf.firework.FireworkManager;
import bf.firework.FireworkUtils;

import com.ximalaya.ting.android.firework.model.NativeDialog;

import dialogcallback.DialogCallbacks;

import clock.ClockUtils;

/**
 * 在原有得{@link DialogFragment}之上添加了统计上报的代理类，其他功能保持一致。
 */
public abstract class FireworkBaseDialogFragment<T extends DialogFragment> extends DialogFragment {

    /**
     * Captured by the show overloads; nothing in this class reads them afterwards.
     */
    public FragmentManager mFragmentManager;
    public FragmentTransaction mFragmentTransaction;

    /**
     * Reset to false in every onCreate. When set true, onResume records the last popup time.
     */
    public boolean checked = false;
    public String pageId;
    public String dialogClass;

    /**
     * When true, onActivityCreated skips the check and onDismiss sends no report.
     */
    public boolean ignore;


    public T setDialogClass(@NonNull String dialogClass) {
        // A null or empty name is ignored, so an existing dialogClass is kept.
        if( !TextUtils.isEmpty(dialogClass)){
            this.dialogClass = dialogClass;
        }
        return (T) this;
    }


    @CallSuper
    @Override
    public void show(FragmentManager manager, String tag) {
        // Stored before super.show so the manager is available as soon as the transaction starts.
        mFragmentManager = manager;
        super.show(manager, tag);
    }

    @CallSuper
    @Override
    public void showNow(FragmentManager manager, String tag) {
        mFragmentManager = manager;
        super.showNow(manager, tag);
    }

    @CallSuper
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        mFragmentTransaction = transaction;
        return super.show(transaction, tag);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        FireworkManager.getInstance().setDebug(false);
        // 数据统计 is done in onDismiss, which the dismissal also runs.
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        FireworkManager.getInstance().setDebug(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FireworkManager.getInstance().setDebug(false);
        // 数据统计
        if (!ignore) {
            FireworkUtils.reportDialogClose(pageId, dialogClass, ClockUtils.currentTime());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same short-name fallback as BaseDialog. A dialogClass that was set before
        // onCreate is kept.
        String claz = getClass().getSimpleName();
        if (TextUtils.isEmpty(claz) || claz.length() <= 3) {
            claz = getClass().getName();
        }

        // Each creation, including recreation after a configuration change, starts unchecked.
        checked = false;
        if (TextUtils.isEmpty(dialogClass)) {
            setDialogClass(claz);
        }
    }

    @Override
    public void onResume() {
        // Debug is turned on before super.onResume. Afterwards the dialog is tagged with the
        // current pageId and dialogClass.
        FireworkManager.getInstance().setDebug(true);
        super.onResume();
        FireworkUtils.setDialogTags(pageId, dialogClass, getDialog());

        if (checked) {
            FireworkManager.getInstance().setLastPopupTime(ClockUtils.currentTime());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ignored fragments skip the whole check, so their dialog is never marked checked.
        if (ignore) {
            return;
        }
        Dialog dialog = getDialog();
        if(dialog == null){
            return;
        }
        try {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            // As in BaseDialog, a mark of 0 means no layout id and the dialog is left unchecked.
            int bindViewId = FireworkUtils.getInflateLayoutMark(window.getDecorView());
            if (bindViewId == 0) {
                return;
            }

            String bindViewName = dialog.getContext().getResources().getResourceEntryName(bindViewId);
            if (TextUtils.isEmpty(bindViewName)) {
                return;
            }


            String realTitle = null;
            // Only dialogs implementing DialogCallbacks contribute a title; for any other dialog
            // the NativeDialog gets a null title.
            if(dialog instanceof DialogCallbacks){
                realTitle = ((DialogCallbacks)dialog).getRealTitle();

            }
            // An empty page id is replaced by getNativeId of the fragment's context, which is null
            // once the fragment is detached.
            if(TextUtils.isEmpty(pageId)) {
                pageId = FireworkManager.getInstance().getNativeId(getContext());
            }

            if(TextUtils.isEmpty(dialogClass)) {
                // getCanonicalName returns null for anonymous and local classes, so dialogClass
                // can still be null after this.
                dialogClass = getClass().getCanonicalName();
            }

            NativeDialog nativeDialog = new NativeDialog(FireworkUtils.md5(bindViewName), pageId, bindViewName, realTitle, dialogClass);
            boolean canShow = FireworkManager.getInstance().shouldShow(nativeDialog);

            if (!canShow) {
                // This goes through the overridden dismissAllowingStateLoss, which resets debug;
                // onDismiss then reports a close.
                dismissAllowingStateLoss();
                return;
            }

            if(dialog instanceof DialogCallbacks){
                ((DialogCallbacks)dialog).setChecked(true);
                // This must happen before the dialog's own show(), which DialogFragment calls in
                // onStart after onActivityCreated. setDlgTitle replaces the dialog's dialogClass
                // with the layout entry name.
                DialogCallbacks dialogCallbacks = (DialogCallbacks) getDialog();
                dialogCallbacks.setIgnore(ignore);
                dialogCallbacks.setPageId(pageId);
                dialogCallbacks.setDlgTitle(bindViewName);
            }
            FireworkManager.getInstance().setDebug(true);
            if (!ignore) {
                if (nativeDialog.isInFrequency()) {
                    FireworkManager.getInstance().setLastPopupTime(ClockUtils.currentTime());
                }
                // The report sent here uses bindViewName, while onDismiss later reports
                // dialogClass.
                FireworkUtils.reportDialogClose(pageId, bindViewName, ClockUtils.currentTime());
            }
        } catch (Exception e) {
        }

    }



}
