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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.model.Store;

import java.lang.reflect.Field;

import lib.app.base.common.push.PushReceiver;
import push.sdk.core.internal.manager.XmPushManager;

/**
 * Consent starts the push task (InitPushService), whose push client starts the Getui channel: the
 * SDK hands its client id to the app's intent service, whose local broadcast registers it with the
 * push client; a pushed notification reaches the app's handler (PushReceiver) the same way, and
 * the SDK's keep-alive start reaches the guard listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class GetuiPushTest {

    @BeforeClass
    public static void startLocalBackend() throws Exception {
        server.LocalServer.startForApp();
    }

    @Test
    public void theClientRegistersAndAPushedNotificationReachesTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmPushManager push = XmPushManager.getInstance();
        // The client starts once per process; another test's start may have left it started.
        Field started = XmPushManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(push, false);
        Store.Login.INSTANCE.setAgreePolicy(true);
        MainApplication.Companion.getAppAccess().session().setAgreed();
        assertTrue(push.getNotificationListener() instanceof PushReceiver);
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
