/*
 * Calls SetItemAction, GetItemAction and RemoveItemAction directly, with no container, while
 * ShadowMMKV takes the place of MMKV storage. The test does not assume an answer arrives on the
 * calling thread. Answers go into a blocking queue, and each step polls for up to five seconds
 * before asserting. The url argument decides the scope, so an item written under one host is
 * invisible to a page on another host.
 */
package com.ximalaya.qiqi.android.jssdk;

import static org.junit.Assert.assertEquals;

import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The storage provider's actions keep a page's items in the app's hybrid cache, per page host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class JsSdkStorageActionTest {

    @Test
    public void storageActionsKeepItemsPerPageHost() throws Exception {
        // A blocking queue lets poll wait for an answer that may come from another thread.
        java.util.concurrent.BlockingQueue<NativeResponse> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        BaseJsSdkAction.AsyncCallback callback = new BaseJsSdkAction.AsyncCallback() {
            @Override
            public void doCallback(NativeResponse response) {
                answers.add(response);
            }
        };
        String url = "https://page.test/a";
        new SetItemAction().doAction(null, new JSONObject("{\"key\":\"k\",\"value\":\"v1\"}"), callback, url);
        // poll returns null after the timeout, so a missing answer fails with a
        // NullPointerException rather than with a wrong value.
        assertEquals(0, answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getErrno());
        new GetItemAction().doAction(null, new JSONObject("{\"key\":\"k\"}"), callback, url);
        assertEquals("v1", ((JSONObject) answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getData()).getString("value"));
        // Another host's page doesn't see it; removing answers the removed value, then it is gone.
        new GetItemAction().doAction(null, new JSONObject("{\"key\":\"k\"}"), callback, "https://other.test/b");
        // A key the host never set answers an empty value, not an error.
        assertEquals("", ((JSONObject) answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getData()).getString("value"));
        new RemoveItemAction().doAction(null, new JSONObject("{\"key\":\"k\"}"), callback, url);
        // Remove answers with the value it removed.
        assertEquals("v1", ((JSONObject) answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getData()).getString("value"));
        new RemoveItemAction().doAction(null, new JSONObject("{\"key\":\"k\"}"), callback, url);
        // A second remove of the same key finds nothing and answers errno -1.
        assertEquals(-1, answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getErrno());
        // A value is required.
        new SetItemAction().doAction(null, new JSONObject("{\"key\":\"k\"}"), callback, url);
        // A set without a value is rejected with this exact message.
        assertEquals("args is illegal:value is empty", answers.poll(5, java.util.concurrent.TimeUnit.SECONDS).getErrmsg());
    }
}
