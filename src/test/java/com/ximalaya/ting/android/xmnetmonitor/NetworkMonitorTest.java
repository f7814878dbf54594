/*
 * Starts the app's backend on a local server once per class, then sends requests with the app's
 * shared OkHttp client and checks the records the network monitor writes to the session log.
 * start() gives consent and returns that log file, and get() returns the status code and closes
 * the response. One test runs UploadWorker directly and waits for the collector to receive the
 * log, while the other reads the file itself.
 */
package com.ximalaya.ting.android.xmnetmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.talreto.common.android.lib.network.QHttpClient;
import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.UploadWorker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;
import server.LocalServer;
import server.LogCollectorRoutes;

/**
 * The monitoring task set up by the app's start after consent (with the log task it hands records to):
 * the outcome of each request of the app's HTTP client becomes a network error record in the log,
 * which the upload worker takes to the local log collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class NetworkMonitorTest {

    /**
     * Base URL of the local backend, set once in startLocalBackend and shared by both tests.
     */
    private static String base;

    @BeforeClass
    public static void startLocalBackend() throws Exception {
        base = LocalServer.startForApp().url();
    }

    private static File start() {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.agreed();
        // The log's directory is filesDir's path with the process name appended directly to it,
        // and the file is named after the session id.
        return new File(app.getFilesDir().getPath() + Util.getProcessName(app), XmLogger.getSessionId() + ".log");
    }

    private static int get(String url) throws IOException {
        // try-with-resources closes the response so its connection is released; an IOException
        // from a failed connection propagates to the caller.
        try (Response r = QHttpClient.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code();
        }
    }

    @Test
    public void aFailedRequestReachesTheLogCollector() throws Exception {
        File log = start();
        // An unknown path on the local backend answers 404, which the monitor should record as a
        // network error.
        assertEquals(404, get(base + "/apm/none"));

        // Built by hand with an inline executor (Runnable::run), so doWork runs here without
        // WorkManager scheduling it.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        new UploadWorker(RuntimeEnvironment.getApplication(), params).doWork();
        long deadline = System.currentTimeMillis() + 10_000;
        // The upload finishes in the background, so the test waits up to 10 s for the uploader to
        // delete the local file.
        while (log.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        String uploaded = LogCollectorRoutes.uploadedLog(log.getName());
        assertNotNull(uploaded);
        assertTrue(uploaded, uploaded.contains("apm|networkerror|"));
        // the error is the start of the reply's body (the level InitApm sets)
        assertTrue(uploaded, uploaded.contains("apm\\/none") && uploaded.contains("no such endpoint"));
    }

    @Test
    public void aThrownRequestIsAnErrorAndAGoodAnswerASuccessBothWithoutTheirQuery() throws Exception {
        File log = start();
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so a
        // connection there is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try {
            get("http://127.0.0.1:" + closedPort + "/apm/down");
        } catch (IOException expected) {
            // recorded, then thrown on to the caller
        }
        // The query string carries a token, which the final assertion shows must not reach the
        // log.
        assertEquals(200, get(base + "/collector/xl/v2?token=secret"));

        String written = new String(Files.readAllBytes(log.toPath()));
        // The records hold JSON nested inside escaped strings, hence the backslashes before the
        // slashes and quotes.
        assertTrue(written, written.contains("apm\\/down") && written.contains("ConnectException")
                && written.contains("errorNum\\\":1"));
        assertTrue(written, written.contains("xl\\/v2") && written.contains("successNum\\\":1"));
        assertFalse(written, written.contains("secret"));
    }
}
