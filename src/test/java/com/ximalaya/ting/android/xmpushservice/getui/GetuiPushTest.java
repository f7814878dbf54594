package com.ximalaya.ting.android.xmpushservice.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import push.sdk.core.internal.manager.XmPushManager;

/**
 * The push client starts the Getui channel: the SDK hands its client id to the app's intent
 * service, whose local broadcast registers it with the push client; a pushed notification reaches
 * the app's handler the same way, and the SDK's keep-alive start reaches the guard listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class GetuiPushTest {

    @Test
    public void theClientRegistersAndAPushedNotificationReachesTheHandler() {
        Application app = RuntimeEnvironment.getApplication();
        XmPushManager push = XmPushManager.getInstance();
        push.init(app);
        ServiceController<XmGeTuiIntentService> service = Robolectric.buildService(
                XmGeTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushManager.getInstance().getClientid(app), push.getClientId(1));

        Context[] arrived = new Context[1];
        push.setNotificationListener(context -> arrived[0] = context);
        service.get().onNotificationMessageArrived(service.get(), new GTNotificationMessage("m1", "title", "content"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(arrived[0]);

        boolean[] guarded = new boolean[1];
        push.setGuardListener(() -> guarded[0] = true);
        assertTrue(Robolectric.buildActivity(GeTuiGuardIgnoreDauActivity.class).create().get().isFinishing());
        assertTrue(guarded[0]);
    }
}
