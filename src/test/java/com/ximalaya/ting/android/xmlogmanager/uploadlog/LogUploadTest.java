package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import server.S8ModulesRoutes;

/**
 * The log task set up by the app's start after consent: a record is written to the session's file, and the periodic upload worker hands the file to the
 * log collector on the local backend, which names it back, so the uploader deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class LogUploadTest {

    @BeforeClass
    public static void startLocalBackend() throws Exception {
        server.LocalServer.startForApp();
    }

    @Test
    public void theWorkerUploadsTheWrittenLogToTheLocalCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.agreed();
        XmLogger.log("apm", "start", "{\"ms\":12}");
        String name = XmLogger.getSessionId() + ".log";
        File log = new File(app.getFilesDir().getPath() + Util.getProcessName(app), name);
        assertTrue(log.isFile());

        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new UploadWorker(app, params).doWork());
        long deadline = System.currentTimeMillis() + 10_000;
        while (log.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull(S8ModulesRoutes.uploadedLog(name));
        assertTrue(S8ModulesRoutes.uploadedLog(name).contains("apm|start|{\"ms\":12}"));
        assertFalse(log.exists());
    }
}
