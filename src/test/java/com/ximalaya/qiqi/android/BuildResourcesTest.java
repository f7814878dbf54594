package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
        assertEquals(R.string.class_content, com.talreto.common.android.lib.R.string.class_content);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("base_webview", context.getResources().getResourceEntryName(R.id.base_webview));
        assertEquals("class content", context.getString(R.string.class_content));
    }
}
