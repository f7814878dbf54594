/*
 * Declares a minimal FireworkBaseDialogFragment subclass whose dialog content carries a layout
 * mark tag. The test shows it on a FragmentActivity with showNow, then checks the dialog, the
 * FireworkManager debug flag and the dialog tags before and after dismiss. The pageId set before
 * showing and the fragment's simple class name are what the tags must contain, in that order. The
 * main looper is idled after show and after dismiss so that posted lifecycle work completes before
 * the asserts.
 */
package com.ximalaya.ting.android.firework.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.qiqi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bf.firework.FireworkManager;
import bf.firework.FireworkUtils;
import id.CommonIds;

import static org.robolectric.Shadows.shadowOf;

/**
 * A popup dialog fragment checks its dialog by the layout mark on its view, hands the check on to
 * the dialog (which then skips its own), tags the dialog with its page and class, and keeps the
 * framework's showing state until it is dismissed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FireworkBaseDialogFragmentTest {

    /**
     * Public and static with the default constructor, as the framework needs to recreate a
     * fragment; the created dialog is kept in a field so the test can inspect it.
     */
    public static class PopupFragment extends FireworkBaseDialogFragment<PopupFragment> {
        BaseDialog<BaseDialog<?>> dialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            dialog = new BaseDialog<>(requireContext());
            FrameLayout content = new FrameLayout(requireContext());
            // The mark holds a layout resource id and is placed on the content view itself before
            // setContentView, so it is already present when the dialog is shown.
            content.setTag(CommonIds.common_key_mark_inflate_layout_name, R.layout.activity_album_list);
            dialog.setContentView(content);
            dialog.setTitle("Welcome");
            return dialog;
        }
    }

    @Test
    public void theFragmentChecksItsDialogAndTagsItWithPageAndClass() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupFragment popup = new PopupFragment();
        // Set before showNow, so the tags applied at show time already carry the page.
        popup.pageId = "home";
        popup.showNow(activity.getSupportFragmentManager(), "popup");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.dialog.isShowing());
        assertTrue(popup.dialog.isChecked());
        // The debug flag serves as the showing state here: true while the popup is up, and
        // expected to be false again after dismiss.
        assertTrue(FireworkManager.getInstance().debug);
        // The order is page first, then the fragment's simple class name rather than its full
        // name.
        assertArrayEquals(new String[]{"home", "PopupFragment"}, FireworkUtils.getDialogTags(popup.dialog));

        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FireworkManager.getInstance().debug);
    }
}
