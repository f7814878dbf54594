package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import com.ximalaya.qiqi.android.R;

/**
 * View binding of res/layout/dialog_isbn_jump.xml, the prompt to open the course a scanned book
 * needs, with cancel/confirm buttons.
 */
public final class DialogIsbnJumpBinding {
    private final View rootView;
    public final Button btnCancel;
    public final Button btnConfirm;

    private DialogIsbnJumpBinding(View rootView) {
        this.rootView = rootView;
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        this.btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogIsbnJumpBinding inflate(LayoutInflater inflater) {
        return new DialogIsbnJumpBinding(inflater.inflate(R.layout.dialog_isbn_jump, null, false));
    }
}
