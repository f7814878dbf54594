/*
 * An alert dialog, built through its nested Builder, that consults FireworkManager before it is
 * shown. The Builder records the title text, page id, dialogClass, skipTracking and ignore as they
 * are set, and create() copies them onto the dialog. show() displays ignored or already-checked
 * dialogs at once. Otherwise it runs checkDialogState, builds a NativeDialog keyed by the MD5 of
 * buildPageKey(pageId, dialogClass), and shows the dialog only if shouldShow allows; it then tags
 * the dialog and reports it. Unlike BaseDialog, a refused dialog is not shown and then dismissed;
 * it is simply never shown.
 */
package com.ximalaya.ting.android.firework.dialog;

import android.app.MySysAlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import bf.firework.FireworkManager;
import bf.firework.FireworkUtils;

import com.ximalaya.ting.android.firework.model.NativeDialog;

import dialogcallback.DialogCallbacks;

import clock.ClockUtils;

/**
 * 弹窗的基础类，带有数据统计的基础功能。
 */
public class XmBaseAlertDialog extends MySysAlertDialog implements DialogCallbacks{


    /**
     * Copied from the Builder. show() may fill it from getDialogTags when it or dialogClass is
     * null.
     */
    public String pageId;
    public CharSequence realTitle;
    /**
     * Only passed on to checkDialogState; show() itself never branches on it.
     */
    public boolean skipTracking;
    public boolean ignore;
    /**
     * When true, show() displays the dialog and sets debug without running the check.
     */
    public boolean checked;

    public String dialogClass;

    public XmBaseAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // An exception is swallowed. If it is thrown before super.show(), the dialog is still
        // shown, unchecked and unreported.
        try {
            if (ignore || checked) {
                super.show();
                FireworkManager.getInstance().setDebug(true);
                return;
            }

            FireworkUtils.checkDialogState(getContext(), this, skipTracking, pageId, dialogClass);
            // The name, and through md5 the key, comes from pageId and dialogClass instead of a
            // layout mark, so the check can run before super.show().
            String dialogName = FireworkUtils.buildPageKey(pageId, dialogClass);
            NativeDialog nativeDialog = new NativeDialog(FireworkUtils.md5(dialogName), pageId, dialogName, getRealTitle(), dialogClass);
            boolean canShow = FireworkManager.getInstance().shouldShow(nativeDialog);

            // Refused: returning before super.show() means the dialog never appears and the debug
            // flag is left unchanged.
            if (!canShow) {
                return;
            }
            // Debug is turned on before super.show(), so it is already set while the dialog
            // appears.
            FireworkManager.getInstance().setDebug(true);

            super.show();

            if (nativeDialog.isInFrequency()) {
                FireworkManager.getInstance().setLastPopupTime(ClockUtils.currentTime());
            }
            if (!ignore && !checked) {
                //  弹窗埋点，
                if (pageId == null || dialogClass == null) {
                    String[] pageIdAndDialogClass = FireworkUtils.getDialogTags(this);
                    if(pageIdAndDialogClass != null && pageIdAndDialogClass[0] != null && pageIdAndDialogClass[1] != null) {
                        pageId = pageIdAndDialogClass[0];
                        dialogClass = pageIdAndDialogClass[1];
                    }
                }
                FireworkUtils.setDialogTags(pageId, dialogClass, this);
                FireworkUtils.reportDialogClose(pageId, dialogClass, ClockUtils.currentTime());
            }
        } catch (Exception e) {
            // isShowing() prevents a second super.show() when the exception came after the dialog
            // was already displayed.
            if (!isShowing()) {
                super.show();
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss(), so debug is cleared even for dialogs that were never
        // checked.
        FireworkManager.getInstance().setDebug(false);
    }


    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getRealTitle() {
        if (realTitle != null) {
            return realTitle.toString();
        } else {
            return null;
        }
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void setDlgTitle(String s) {
        this.dialogClass = s;
    }

    @Override
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    /**
     * T lets chained setters return the caller's Builder subclass. Each override only casts the
     * parent's return value, so T must match the runtime builder class.
     */
    public static class Builder<T extends Builder> extends MySysAlertDialog.Builder {
        public CharSequence realTitle;
        public String pageId;
        public boolean skipTracking;
        public boolean ignore;

        public String dialogClass;
        public Context context;


        public Builder(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public XmBaseAlertDialog b(Context context, int theme) {
            return new XmBaseAlertDialog(context, theme);
        }

        @Override
        public XmBaseAlertDialog create() {
            // The cast holds only if the parent builder produced an XmBaseAlertDialog. The
            // tracking fields are copied once here, so Builder changes made after create() do not
            // reach this dialog.
            XmBaseAlertDialog baseAlertDialog = (XmBaseAlertDialog) super.create();
            baseAlertDialog.pageId = this.pageId;
            baseAlertDialog.dialogClass = dialogClass;
            baseAlertDialog.skipTracking = skipTracking;
            baseAlertDialog.ignore = ignore;
            baseAlertDialog.realTitle = realTitle;

            return baseAlertDialog;

        }

        @Override
        public T setTitle(@StringRes int titleId) {
            try {
                // A missing resource leaves realTitle unchanged, and super.setTitle still receives
                // the id. Only NotFoundException is caught.
                this.realTitle = context.getText(titleId);
            } catch (Resources.NotFoundException e) {
            }
            return (T) super.setTitle(titleId);
        }

        @Override
        public T setTitle(CharSequence title) {
            // Kept so create() can give the dialog its title text for getRealTitle.
            this.realTitle = title;
            return (T) super.setTitle(title);
        }

        @Override
        public T setCancelable(boolean cancelable) {
            // This and the following setters only forward to the parent and change no tracking
            // field; they exist to return T for chaining.
            return (T) super.setCancelable(cancelable);
        }


        @Override
        public T setIcon(@DrawableRes int iconId) {
            return (T) super.setIcon(iconId);
        }


        @Override
        public T setIcon(Drawable icon) {
            return (T) super.setIcon(icon);
        }


        @Override
        public T setMessage(@StringRes int resId) {
            return (T) super.setMessage(resId);
        }


        @Override
        public T setMessage(CharSequence message) {
            return (T) super.setMessage(message);
        }


        @Override
        public T setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
            return (T) super.setPositiveButton(textId, listener);
        }


        @Override
        public T setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return (T) super.setPositiveButton(text, listener);
        }


        @Override
        public T setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
            return (T) super.setNegativeButton(textId, listener);
        }


        @Override
        public T setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return (T) super.setNegativeButton(text, listener);
        }


        @Override
        public T setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
            return (T) super.setNeutralButton(textId, listener);
        }


        @Override
        public T setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return (T) super.setNeutralButton(text, listener);
        }

        @Override
        public T setOnDismissListener(DialogInterface.OnDismissListener listener) {
            return (T) super.setOnDismissListener(listener);
        }

        @Override
        public T setItems(@ArrayRes int itemsId, final DialogInterface.OnClickListener listener) {
            return (T) super.setItems(itemsId, listener);
        }


        @Override
        public T setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return (T) super.setItems(items, listener);
        }


        @Override
        public T setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            return (T) super.setMultiChoiceItems(itemsId, checkedItems, listener);
        }


        @Override
        public T setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            return (T) super.setMultiChoiceItems(items, checkedItems, listener);
        }

        @Override
        public T setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
            return (T) super.setSingleChoiceItems(itemsId, checkedItem, listener);
        }


        @Override
        public T setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            return (T) super.setSingleChoiceItems(items, checkedItem, listener);
        }

        @Override
        public T setView(View view) {
            return (T) super.setView(view);
        }
    }

}
