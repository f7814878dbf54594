/*
 * Shows a platform Dialog and then, right after it appears, identifies its inflated layout and
 * checks it against FireworkManager's show rules. The constructors derive a default dialog id from
 * the class name. Callers can replace it through setDialogIdName, setDialogIdWithPage or the
 * DialogCallbacks setters, which FireworkBaseDialogFragment calls after running its own check.
 * show() reads the layout mark from the decor view, builds a NativeDialog keyed by the MD5 of the
 * layout entry name, and dismisses the dialog again if shouldShow refuses. dismiss() turns off the
 * FireworkManager debug flag that show() turns on.
 */
package com.ximalaya.ting.android.firework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bf.firework.FireworkManager;
import bf.firework.FireworkUtils;

import com.ximalaya.ting.android.firework.model.NativeDialog;

import dialogcallback.DialogCallbacks;

import clock.ClockUtils;

public class BaseDialog<T extends Dialog> extends Dialog implements DialogCallbacks {

    /**
     * Page key sent with the NativeDialog. If it is still null when show() runs, it is filled from
     * getNativeId of the construction context.
     */
    private String pageId;
    /**
     * Last title passed to setTitle, kept so that getRealTitle can return it; it is null until a
     * title is set.
     */
    private CharSequence realTitle;
    private Context activity;
    /**
     * When true, show() only displays the dialog and skips every check and report.
     */
    private boolean ignore;
    /**
     * FireworkBaseDialogFragment sets this through setChecked after its own check. show() then
     * only turns debug on and returns, so the dialog is not checked a second time.
     */
    private boolean checked;

    /**
     * Dialog id passed to NativeDialog. setDialogIdName never stores an empty value here, but
     * setDlgTitle assigns whatever it receives.
     */
    private String dialogClass;


    public BaseDialog(@NonNull Context context) {
        super(context);
        activity = context;

        // Empty simple names (anonymous classes) and names of three characters or fewer fall back
        // to the fully qualified name. For example, a class named Abc is stored under its
        // package-qualified name, while LoginDialog stays LoginDialog.
        String claz = getClass().getSimpleName();

        if (TextUtils.isEmpty(claz) || claz.length() <= 3) {
            setDialogIdName(getClass().getName());
        }
        else {
            setDialogIdName(claz);
        }
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = context;

        // Same class-name fallback as the first constructor.
        String claz = getClass().getSimpleName();

        if (TextUtils.isEmpty(claz) || claz.length() <= 3) {
            setDialogIdName(getClass().getName());
        }
        else {
            setDialogIdName(claz);
        }
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = context;

        // Same class-name fallback as the first constructor.
        String claz = getClass().getSimpleName();

        if (TextUtils.isEmpty(claz) || claz.length() <= 3) {
            setDialogIdName(getClass().getName());
        }
        else {
            setDialogIdName(claz);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 忽略当前dialog, 显示时不再做检查和上报。
     * 使用如下特性:
     * BaseDialog dialog = new BaseDialog(context);
     * dialog.ignoreDialog();
     *
     * @return 当前对象
     */
    public T ignoreDialog() {
        this.ignore = true;
        // Unchecked cast: T must be the runtime class of this dialog, otherwise the assignment at
        // the call site throws ClassCastException.
        return (T) this;
    }

    /**
     * 可以直接当{@link #ignoreDialog()}来用，设置对象的ignore属性为true。
     */
    public Object ignore() {
        return ignoreDialog();
    }

    /**
     * 使用如下特性:
     * BaseDialog dialog = new BaseDialog(context);
     * dialog.setDialogId("登录");
     *
     * @param id 当前dialog 的名字。
     * @return 当前对象
     */
    public T setDialogIdName(@NonNull String id) {
        // A null or empty id is ignored, so the name chosen by the constructor stays.
        if(!TextUtils.isEmpty(id)) {
            this.dialogClass = id;
        }
        return (T) this;
    }

    /**
     * 可以直接当{@link #setDialogIdName(String)}来用。
     */
    public Object setDialogId(@NonNull String id) {
        return setDialogIdName(id);
    }

    /**
     * 使用如下特性:
     * BaseDialog dialog = new BaseDialog(context);
     * dialog.setDialogIdWithPage(fragment, "登录");
     *
     * @param innerFragment 用来取得pageId的fragment
     * @param dialogId      当前dialog 的名字。
     */
    public T setDialogIdWithPage(@NonNull Fragment innerFragment, @NonNull String dialogId) {
        // pageId and dialogClass change only together and only for a non-empty dialogId; with an
        // empty id the fragment is not consulted at all.
        if(!TextUtils.isEmpty(dialogId)) {
            this.pageId = FireworkUtils.getPageDescriptor(innerFragment);
            this.dialogClass = dialogId;
        }
        return (T) this;
    }

    /**
     * 可以直接当{@link #setDialogIdWithPage(Fragment, String)}来用。
     * @param innerFragment 用来取得pageId的fragment
     * @param dialogId      当前dialog 的名字。
     */
    public Object setDialogId(@NonNull Fragment innerFragment, @NonNull String dialogId) {
        return setDialogIdWithPage(innerFragment, dialogId);
    }


    @Override
    public void show() {
        // The dialog is shown first so that its window content is in place before the decor view
        // is inspected. A dialog that shouldShow refuses is visible until dismiss() runs.
        super.show();
        // 如果忽略当前dialog, 则直接退出。
        if (ignore) {
            return;
        }

        try {
            Window window = this.getWindow();
            if (window == null) {
                return;
            }

            // A result of 0 is treated as no layout id, and the dialog then stays shown with no
            // check and no report.
            int bindViewId = FireworkUtils.getInflateLayoutMark(window.getDecorView());
            if (bindViewId == 0) {
                return;
            }

            // The layout entry name, such as dialog_login for R.layout.dialog_login, serves as the
            // dialog name and, through md5, as the NativeDialog key. An unknown id throws here and
            // is swallowed by the catch below.
            String bindViewName = getContext().getResources().getResourceEntryName(bindViewId);
            if (TextUtils.isEmpty(bindViewName)) {
                return;
            }
            if (checked) {
                FireworkManager.getInstance().setDebug(true);
                return;
            }
            // A page id set earlier by setDialogIdWithPage or setPageId takes precedence over the
            // context lookup.
            if (pageId == null) {
                pageId = FireworkManager.getInstance().getNativeId(activity);
            }

            NativeDialog nativeDialog = new NativeDialog(FireworkUtils.md5(bindViewName), pageId, bindViewName, getRealTitle(), dialogClass);
            boolean canShow = FireworkManager.getInstance().shouldShow(nativeDialog);

            // Refused: dismiss() also turns the debug flag off again.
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
                // The report carries the layout entry name, not dialogClass.
                FireworkUtils.reportDialogClose(pageId, bindViewName, ClockUtils.currentTime());
            }
        } catch (Exception e) {
        }


    }


    /**
     * Turns debug off after every dismissal, including a refusal inside show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FireworkManager.getInstance().setDebug(false);
    }


    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(int viewId) {
        super.setContentView(viewId);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Stored before super.setTitle so that getRealTitle matches the shown title.
        this.realTitle = title;
        super.setTitle(title);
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
    public void setDlgTitle(String dlgTitle) {
        // FireworkBaseDialogFragment passes the layout entry name here, and it replaces
        // dialogClass.
        this.dialogClass = dlgTitle;
    }

    @Override
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

}
