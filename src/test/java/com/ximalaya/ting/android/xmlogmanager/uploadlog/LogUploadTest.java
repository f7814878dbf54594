package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkManager;

import com.talreto.common.android.lib.network.QHttpClient;
import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import be.mivetra.LogGlobalFactory;
import server.LogCollectorRoutes;

/**
 * The log task set up by the app's start after consent: the session's log file that the start writes is posted by the
 * periodic upload that the app queues with WorkManager (run by WorkManager itself) to the log collector on the local
 * backend, which names it back, so the uploader deletes it. A log sent at once that can't reach its collector is kept
 * in the local log. An uploader given its own upload address posts there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class LogUploadTest {

    @BeforeClass
    public static void startLocalBackend() throws Exception {
        server.LocalServer.startForApp();
    }

    @Test
    public void theQueuedUploadPostsTheLogToTheLocalCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.agreed();
        String name = XmLogger.getSessionId() + ".log";
        File log = new File(app.getFilesDir().getPath() + Util.getProcessName(app), name);

        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("xmlog_upload").get().size());
        // Time passes, a minute a try: the upload's first period opens 30 minutes after it was queued.
        SignedIn.INSTANCE.waitFor(200, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return LogCollectorRoutes.uploadedLog(name) != null && !log.exists();
        });
        assertNotNull(LogCollectorRoutes.uploadedLog(name));
        assertTrue(LogCollectorRoutes.uploadedLog(name).contains("apm|"));
        assertFalse(log.exists());
    }

    @Test
    public void aSyncLogThatCannotReachTheCollectorIsKeptLocally() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.agreed();
        String server = System.getProperty("app.server");
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + gone.getLocalPort()); // the collector is out of reach
        }
        try {
            new SyncLogUploadHandler(app, new LogGlobalFactory(app, QHttpClient.INSTANCE.getHttpClient())).uploadSyncLog("sync|body|1");
            SignedIn.INSTANCE.waitFor(200, () -> ShadowLog.getLogsForTag("XmLogger").stream().anyMatch(l -> l.msg.equals("sync|body|1")));
        } finally {
            System.setProperty("app.server", server);
        }
        assertTrue(ShadowLog.getLogsForTag("XmLogger").stream().anyMatch(l -> l.msg.equals("sync|body|1")));
    }

    @Test
    public void aHandlerGivenAnUploadUrlPostsTheLogThere() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.agreed();
        File log = new File(app.getFilesDir(), "given-url.log");
        Files.write(log.toPath(), "given|url|1".getBytes(StandardCharsets.UTF_8));
        List<String> posted = new CopyOnWriteArrayList<>();
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/", exchange -> {
            posted.add(exchange.getRequestURI().getPath());
            byte[] answer = "{\"msg\":\"given-url.log\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        collector.start();
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:" + collector.getAddress().getPort());
        try {
            new LogUploadHandler(app, "http://log.example/collector/own/v1", new LogGlobalFactory(app, QHttpClient.INSTANCE.getHttpClient()), false)
                    .uploadFileList(List.of(log));
            SignedIn.INSTANCE.waitFor(200, () -> !log.exists());
        } finally {
            System.setProperty("app.server", server);
            collector.stop(0);
        }
        assertEquals(List.of("/collector/own/v1"), posted);
        assertFalse(log.exists());
    }
}
