/*
 * Holds direct references to the title, message and two buttons of a confirm dialog's layout, so
 * callers can set text and click handlers without their own lookups; bind wraps a root that is
 * already inflated, and every field is fixed once.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.ximalaya.qiqi.android.R;

/**
 * View binding of res/layout/dialog_common_confirm.xml, a title, a message and cancel/confirm
 * buttons.
 */
public final class DialogCommonConfirmBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final TextView tvContent;
    public final Button btnCancel;
    public final Button btnConfirm;

    /**
     * Each view is looked up by id under the given root; a view absent from the layout leaves its
     * field null instead of failing here.
     */
    private DialogCommonConfirmBinding(View rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.tvContent = rootView.findViewById(R.id.tvContent);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogCommonConfirmBinding bind(View rootView) {
        return new DialogCommonConfirmBinding(rootView);
    }
}
