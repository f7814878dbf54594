/*
 * Builds XMWXEntryActivity through Robolectric and calls its onReq directly with hand-made
 * ShowMessageFromWX requests. It reads started intents back from the activity's shadow. The
 * openTag helper is the one place a request is shaped, and it carries the link only in messageExt.
 */
package com.ximalaya.ting.android.baselibrary.wxsharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A WeChat open-tag message opens the app's own link (and only that scheme); the screen then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class XMWXEntryActivityTest {
    /**
     * Only message and messageExt are set; every other request field keeps its default.
     */
    private static ShowMessageFromWX.Req openTag(String ext) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        return req;
    }

    @Test
    public void openTagWithTheAppSchemeOpensItOtherSchemesAreIgnored() {
        XMWXEntryActivity activity = Robolectric.buildActivity(XMWXEntryActivity.class).setup().get();

        // The foreign link is sent first, so the started-activity queue is checked while still
        // empty, and the activity has not yet finished when the second request arrives.
        activity.onReq(openTag("https://example.invalid/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onReq(openTag("qmswenglish://course?id=7"));
        // getNextStartedActivity removes the queued intent; its data must be the link unchanged,
        // query included.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("qmswenglish://course?id=7", next.getDataString());
        assertTrue(activity.isFinishing());
    }
}
