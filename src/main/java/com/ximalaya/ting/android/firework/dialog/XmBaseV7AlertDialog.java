/*
 * An appcompat-based alert dialog using the same show-then-check flow as BaseDialog. show()
 * displays the dialog, reads the layout mark from the decor view, builds a NativeDialog keyed by
 * the MD5 of the layout entry name, and dismisses the dialog if shouldShow refuses. Its Builder
 * captures the title text, page id, dialogClass, ignore flag and the builder context, and create()
 * copies them onto the dialog. show() passes that context to getNativeId when pageId is null. A
 * hosting FireworkBaseDialogFragment can mark the dialog checked through the DialogCallbacks
 * setters so show() skips the check.
 */
package com.ximalaya.ting.android.firework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.MyAlertDialog;

import bf.firework.FireworkManager;
import bf.firework.FireworkUtils;

import com.ximalaya.ting.android.firework.model.NativeDialog;

import dialogcallback.DialogCallbacks;

import clock.ClockUtils;

/**
 * 基于MyAlertDialog的弹窗基础类，带有数据统计的基础功能。
 */
public class XmBaseV7AlertDialog extends MyAlertDialog implements DialogCallbacks {

    /**
     * Title text copied from the Builder, returned by getRealTitle.
     */
    public CharSequence realTitle;
    public String pageId;
    /**
     * When true, show() returns right after super.show(), with no debug flag, check or report.
     */
    public boolean ignore;
    public boolean checked;
    /**
     * Set by Builder.create(). A dialog made with the constructor alone leaves it null, and
     * getNativeId then receives null.
     */
    public Context context;

    public String dialogClass;

    public XmBaseV7AlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void show() {
        // Shown first so that the window content exists when the decor view is inspected. A
        // refused dialog is visible until dismiss() runs.
        super.show();
        if(ignore){
            return;
        }
        try {
            Window window = this.getWindow();
            if (window == null) {
                return;
            }

            // A mark of 0 is treated as no layout id, and the dialog stays shown unchecked.
            int bindViewId = FireworkUtils.getInflateLayoutMark(window.getDecorView());
            if (bindViewId == 0) {
                return;
            }

            // An unknown id throws here; the catch below swallows it and the dialog stays shown.
            String bindViewName = getContext().getResources().getResourceEntryName(bindViewId);
            if (TextUtils.isEmpty(bindViewName)) {
                return;
            }
            // Already checked by a hosting fragment: only the debug flag is set.
            if (checked) {
                FireworkManager.getInstance().setDebug(true);
                return;
            }
            Context activity = this.context;
            // A page id from the Builder or from setPageId takes precedence over the context
            // lookup.
            if (pageId == null) {
                pageId = FireworkManager.getInstance().getNativeId(activity);
            }
            if(dialogClass == null) {
                // getCanonicalName returns null for anonymous and local classes, so dialogClass
                // can remain null.
                dialogClass = getClass().getCanonicalName();
            }

            NativeDialog nativeDialog = new NativeDialog(FireworkUtils.md5(bindViewName), pageId, bindViewName, getRealTitle(), dialogClass);
            boolean canShow = FireworkManager.getInstance().shouldShow(nativeDialog);

            // Refused: dismiss() also resets the debug flag.
            if (!canShow) {
                dismiss();
                return;
            }
            FireworkManager.getInstance().setDebug(true);

            // Only dialogs counted by frequency update the last popup time.
            if (nativeDialog.isInFrequency()) {
                FireworkManager.getInstance().setLastPopupTime(ClockUtils.currentTime());
            }

            if (!ignore && !checked) {
                // The report uses the layout entry name, not dialogClass.
                FireworkUtils.reportDialogClose(pageId, bindViewName, ClockUtils.currentTime());
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the debug flag set by show(), including after a refusal.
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
        // FireworkBaseDialogFragment passes the layout entry name here, and it replaces
        // dialogClass.
        this.dialogClass = s;
    }

    @Override
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    /**
     * T lets chained setters return the caller's Builder subclass, and every override casts the
     * parent's result to T. Only setTitle also records state.
     */
    public static class Builder<T extends Builder> extends MyAlertDialog.Builder {
        public CharSequence realTitle;
        public String pageId;
        public boolean ignore;

        public Context context;
        public String dialogClass;


        public Builder(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public XmBaseV7AlertDialog createDialog(Context context, int theme) {
            // Returns a new XmBaseV7AlertDialog with the given context and theme.
            return new XmBaseV7AlertDialog(context, theme);
        }

        @Override
        public XmBaseV7AlertDialog create() {
            // The cast holds only if the parent builder produced an XmBaseV7AlertDialog. Fields
            // are copied once, so later Builder changes do not reach this dialog.
            XmBaseV7AlertDialog baseAlertDialog = (XmBaseV7AlertDialog) super.create();
            baseAlertDialog.pageId = this.pageId;
            baseAlertDialog.dialogClass = dialogClass;
            baseAlertDialog.ignore = ignore;
            baseAlertDialog.realTitle = realTitle;
            // This builder context is the one show() later passes to getNativeId.
            baseAlertDialog.context = this.context;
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
            // Kept so create() can give the dialog its title text.
            this.realTitle = title;
            return (T) super.setTitle(title);
        }


        @Override
        public T setIcon(@DrawableRes int iconId) {
            // This and the following setters only forward to the parent and change no tracking
            // field; they exist to return T for chaining.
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
