/*
 * Calls ShareService.share for several channel names against a Robolectric host activity and
 * records each callback as "code message" or "ok". For "tSina" the service only starts
 * SinaWBShareActivity, so the test builds that screen from the started intent and calls its SDK
 * answers by hand, while the other channels answer the callback directly. MMKV is shadowed for the
 * whole class.
 */
package com.ximalaya.ting.android.shareservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ximalaya.ting.android.shareservice.base.IShareResultCallBack;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shares through ShareService as ShareHelper calls it: WeChat needs its app, Weibo reports through its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class ShareServiceTest {
    /**
     * Callback outcomes in arrival order; each failure is stored as its error code, a space, then
     * its message, so the code can be split off and parsed.
     */
    private final List<String> results = new ArrayList<>();
    private final IShareResultCallBack callBack = new IShareResultCallBack() {
        @Override
        public void onShareFail(ShareFailMsg msg) {
            results.add(msg.getErrorCode() + " " + msg.getErrorMsg());
        }

        @Override
        public void onShareSuccess() {
            results.add("ok");
        }
    };

    @Test
    public void weiboReportsSuccessAndCancelWeChatAndUnknownFail() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService service = new ShareService();
        service.init(host);

        ShareModel.WBShareModel model = new ShareModel.WBShareModel();
        // For "tSina" the service starts the Weibo share screen instead of answering at once; the
        // started intent is the only trace of the call.
        service.share("tSina", host, model, callBack);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SinaWBShareActivity.class.getName(), started.getComponent().getClassName());
        // The Weibo SDK needs its native library, not here: its share screen is given the SDK's answers.
        SinaWBShareActivity weibo = Robolectric.buildActivity(SinaWBShareActivity.class, started).get();
        // onComplete reports success through the same callback and finishes the share screen.
        weibo.onComplete();
        assertTrue(weibo.isFinishing());

        service.share("tSina", host, model, callBack);
        // A cancel in a freshly built share screen reaches the callback as a failure with code 2.
        Robolectric.buildActivity(SinaWBShareActivity.class, shadowOf(host).getNextStartedActivity()).get().onCancel();

        // The Robolectric device has no WeChat app, so this fails with code 6 and the install
        // message asserted below. The unknown "line" channel also fails with code 6.
        service.share("weixin", host, new ShareModel.WXShareModel(0, ShareModel.SHARE_CONTENT_WEB), callBack);
        service.share("line", host, model, callBack);
        // Four outcomes in order: success, cancel, missing app and unknown channel.
        assertEquals(4, results.size());
        assertEquals("ok", results.get(0));
        assertEquals(2, Integer.parseInt(results.get(1).split(" ")[0]));
        assertEquals("6 请安装微信", results.get(2));
        assertEquals(6, Integer.parseInt(results.get(3).split(" ")[0]));
    }

    @Test
    public void aShareFromAFinishingScreenFailsThroughItsCallback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sharing from a host that is already finishing fails through the callback with code 6 and
        // the message asserted below.
        host.finish();
        new ShareService().share("weixin", host, new ShareModel.WXShareModel(0, ShareModel.SHARE_CONTENT_WEB), callBack);
        assertEquals("[6 无效的参数！]", results.toString());
    }
}
