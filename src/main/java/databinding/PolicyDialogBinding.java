/*
 * Exposes the title, scrollable body, message text, agree button and second text action of a
 * consent dialog's layout as fields, found once under the root that is passed to bind.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.ximalaya.qiqi.android.R;

/**
 * View binding of res/layout/dialog_policy.xml, the first-run privacy consent dialog.
 */
public final class PolicyDialogBinding {
    private final View rootView;
    public final TextView policyTitle;
    public final NestedScrollView dialogLayout;
    public final TextView policyText;
    public final Button agreeButton;
    public final TextView baseModeButton;

    /**
     * Each lookup uses findViewById, so a view missing from the layout leaves its field null, and
     * the failure shows only when a caller touches that field.
     */
    private PolicyDialogBinding(View rootView) {
        this.rootView = rootView;
        this.policyTitle = rootView.findViewById(R.id.policy_title);
        this.dialogLayout = rootView.findViewById(R.id.dialog_layout);
        this.policyText = rootView.findViewById(R.id.policy_text);
        this.agreeButton = rootView.findViewById(R.id.agree_button);
        this.baseModeButton = rootView.findViewById(R.id.base_mode_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static PolicyDialogBinding bind(View rootView) {
        return new PolicyDialogBinding(rootView);
    }
}
