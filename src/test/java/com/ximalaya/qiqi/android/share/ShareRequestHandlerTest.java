/*
 * Shares a link through ShareRequestHandler.share() under Robolectric for the WeChat, QQ and QZone
 * destinations, and records every listener answer as a string. Each test builds a real Activity
 * and wraps a WebShareRequest that carries a title, a description, a page link and icon bytes. It
 * then compares the exact list the listener received: "ok" for a success, or the error code and
 * message joined by a space for a failure.
 */
package com.ximalaya.qiqi.android.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A link shared from a page goes through the share service to WeChat, whose answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareRequestHandlerTest {

    @Test
    public void linkShareReachesWeChatAndItsAnswerTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // Both callbacks write to one list, so a second answer, or a success after a failure,
        // shows up as an extra entry.
        ShareRequestHandler.ShareListener listener = new ShareRequestHandler.ShareListener() {
            @Override public void onSuccess() { heard.add("ok"); }
            @Override public void onFailure(int error, String message) { heard.add(error + " " + message); }
        };
        byte[] icon = new byte[]{1, 2, 3};
        // No WeChat on this device: the WeChat share says so.
        new ShareRequestHandler(new WebShareRequest(ShareRequest.Dest.WECHAT, "t", "d", "https://page.test/s", icon),
                activity, listener).share();
        // singletonList allows exactly one answer, code 6 with its message, and nothing after it.
        assertEquals(java.util.Collections.singletonList("6 请安装微信"), heard);
    }

    @Test
    public void qqAndQzoneSharesReachTheQqSdkAndItsAnswerTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        ShareRequestHandler.ShareListener listener = new ShareRequestHandler.ShareListener() {
            @Override public void onSuccess() { heard.add("ok"); }
            @Override public void onFailure(int error, String message) { heard.add(error + " " + message); }
        };
        // One listener serves both destinations, so the list holds the answers in share order, QQ
        // first and then QZone.
        for (ShareRequest.Dest dest : new ShareRequest.Dest[]{ShareRequest.Dest.QQ, ShareRequest.Dest.QZONE}) {
            new ShareRequestHandler(new WebShareRequest(dest, "t", "d", "https://page.test/s", new byte[]{1}),
                    activity, listener).share();
        }
        // No QQ SDK here: each share ends with the SDK's error (code 1 to the listener).
        assertEquals(java.util.Arrays.asList("1 QQ SDK not available", "1 QQ SDK not available"), heard);
    }
}
