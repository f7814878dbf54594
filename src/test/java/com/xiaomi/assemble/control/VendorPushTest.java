/*
 * Runs under Robolectric with MMKV shadowed. Each test reads a channel's results back from two
 * places: the "xm_push" preferences, under "token_" plus the manufacturer type, and the services
 * the application started, each carrying its token in the "tokenId" extra.
 */
package com.xiaomi.assemble.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vivo.push.PushClient;
import com.ximalaya.ting.android.xmpushservice.ManufacturerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The vendor channels hand their tokens to the push client and, prefixed, to the Getui
 * third-token service; the vivo channel registers only on a vivo device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class VendorPushTest {

    /**
     * Drains the shadow application's started-service queue in order. A later call therefore sees
     * only services started after this one.
     */
    private static List<String> thirdTokens(Application app) {
        List<String> tokens = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            tokens.add(intent.getStringExtra("tokenId"));
        }
        return tokens;
    }

    private static String savedToken(Application app, int type) {
        // Returns null when no token was saved for that type.
        return app.getSharedPreferences("xm_push", Context.MODE_PRIVATE).getString("token_" + type, null);
    }

    @Test
    public void theVivoChannelRegistersOnlyOnAVivoDeviceAndItsReceiverUploadsTheRegId() {
        Application app = RuntimeEnvironment.getApplication();
        FTOSPushManager manager = FTOSPushManager.newInstance(app);
        // With the sandbox's default manufacturer, register saves no vivo token.
        manager.register();
        assertNull(savedToken(app, ManufacturerType.TYPE_VIVO));

        // Changes Build.MANUFACTURER for the rest of this test.
        ShadowBuild.setManufacturer("vivo");
        manager.register();
        // Runs the registration's posted work and receiver delivery on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved token must equal the reg id held by the vivo PushClient.
        String regId = PushClient.getInstance(app).getRegId();
        assertEquals(regId, savedToken(app, ManufacturerType.TYPE_VIVO));
        // Once from the turn-on answer, once from the manifest's FTOSPushMessageReceiver.
        assertEquals(List.of("VV_" + regId, "VV_" + regId), thirdTokens(app));
    }

    @Test
    public void aHuaweiTokenIsSavedAndSentWithItsPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        // One call saves the raw token under TYPE_HUAWEI and starts exactly one service with the
        // "HW_" prefixed token.
        HmsPushManager.uploadTokenIfNeed(app, "hw1");
        assertEquals("hw1", savedToken(app, ManufacturerType.TYPE_HUAWEI));
        assertEquals(List.of("HW_hw1"), thirdTokens(app));
    }
}
