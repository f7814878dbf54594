package com.ximalaya.ting.android.encryptservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class EncryptUtilTest {

    @Test
    public void signsSortedNonEmptyPairsAndKeepsTheDeviceToken() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptUtil util = EncryptUtil.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        assertEquals(EncryptUtil.md5("a=1&b=2"), util.getCommonSignature(context, params));
        assertEquals(util.getDeviceId(context), DeviceTokenUtil.getDeviceToken(context));
    }

    @Test
    public void decryptsOnlyWhatThisInstallEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        EncryptUtil util = EncryptUtil.getInstance(context);
        assertEquals("13800000000", util.decryptByPrivateKey(util.encryptByPublicKey("13800000000")));
        assertNull(util.decryptRc4ByPublicKeyN(context, "bm90IG91cnM="));
        assertArrayEquals(new byte[0], util.decryptByKey2(context, new byte[]{1, 2, 3}));
    }
}
