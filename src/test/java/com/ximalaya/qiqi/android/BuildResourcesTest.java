/*
 * Checks the built resource table at runtime under Robolectric. Fixed ids must have their exact
 * values and be shared with the library's R. Raw integers used as ids must resolve to a resource
 * of the expected type with usable content. A layout taken by number must inflate and bind.
 */
package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.ui.binding.ButtonImageTextBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources: R keeps the first commit's fixed ids, and they resolve through a Context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildResourcesTest {
    @Test
    public void fixedIdsKeepTheirValuesAndResolve() {
        assertEquals(0x7f0a0187, R.id.base_webview);
        assertEquals(0x7f120456, R.string.class_content);
        // The library's R and the app's R give class_content the same value, so either names the
        // same resource.
        assertEquals(R.string.class_content, com.talreto.common.android.lib.R.string.class_content);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("base_webview", context.getResources().getResourceEntryName(R.id.base_webview));
        assertEquals("class content", context.getString(R.string.class_content));
    }

    /** Each number that the code names a resource by resolves to a resource of its type. */
    @Test
    public void numbersInTheCodeResolveToResourcesOfTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        // Each id must be a string resource with non-empty text.
        for (int id : new int[]{2131888306, 2131888484, 2131887486, 2131888152, 2131888151, 2131888320, 2131887919}) {
            assertEquals("string", context.getResources().getResourceTypeName(id));
            assertFalse(context.getString(id).isEmpty());
        }
        assertEquals("dimen", context.getResources().getResourceTypeName(2131166165));
        // The dimension must come out as more than zero pixels.
        assertTrue(context.getResources().getDimensionPixelSize(2131166165) > 0);
        for (int id : new int[]{2131232249, 2131232250, 2131232251, 2131232252, 2131231877, 2131232515, 2131232000, 2131232436, 2131231800}) {
            assertEquals("drawable", context.getResources().getResourceTypeName(id));
            // Each drawable must load, not just have an entry.
            assertNotNull(context.getDrawable(id));
        }
        // Each number at the resource pinned for it, so a shift by the build fails
        String[][] pinned = {{"2131886134", "string/bckv_course_book_not_started_toast"},
                {"2131886137", "string/purchase_go_class_lesson"}, {"2131886139", "string/lesson_list_retry_msg"},
                {"2131886140", "string/bckv_course_book_not_started_test_toast"}, {"2131886151", "string/bckv_course_book_is_locked"},
                {"2131099940", "color/transparent"}, {"2131362685", "id/lessonButton"}, {"2131952004", "style/MedalDialogAnimation"}};
        for (String[] p : pinned) {
            // getResourceName returns "package:type/entry"; the part after ":" is compared with
            // the pinned "type/entry".
            assertEquals(p[1], context.getResources().getResourceName(Integer.parseInt(p[0])).split(":")[1]);
        }
        assertEquals("layout", context.getResources().getResourceTypeName(2131559209));
        // Inflated under the app theme so that theme attributes resolve. ViewBinding's bind throws
        // when a required view id is missing, so getting past this line means the layout has every
        // view the binding expects.
        ButtonImageTextBinding.bind(View.inflate(new ContextThemeWrapper(context, R.style.AppTheme), 2131559209, null));
    }
}
