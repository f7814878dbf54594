/*
 * Starts a loopback HttpServer on a free port whose /log handler answers with a JSON counter of
 * its hits, so each body shows which network call produced it. Before every test the HttpClient
 * singleton is initialised with the default config and the URL's cache entry is invalidated. The
 * tests then read bodies and hit counts to tell stored answers from network ones under immediate
 * reads, forced network, a stopped server, a refusing cache filter, invalidation and a cleared
 * cache.
 */
package com.ximalaya.ting.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.ximalaya.ting.httpclient.internal.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private HttpServer server;
    private String url;
    /**
     * Bumped once per request the server handles, so a body of {"n":1} means the first network
     * answer of this test.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        // Registers Provider at Provider.AUTHORITY so resolver calls to that authority reach it
        // under Robolectric.
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log", exchange -> {
            byte[] body = ("{\"n\":" + hits.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The chosen port is read back from the started server to build the URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        Context context = RuntimeEnvironment.getApplication();
        HttpClient.getInstance().init(HttpClientConfig.createDefault(context));
        // The client is a singleton, so any answer stored earlier under this URL is dropped before
        // the test counts hits.
        HttpClient.getInstance().getCacheManager().invalidate(url);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Every test uses these settings (store, read, maxAge 60); only when the store is read
     * differs.
     */
    private static CacheControl cache(CacheControl.ReadCacheWhen when) {
        CacheControl cacheControl = new CacheControl();
        cacheControl.useCache = true;
        cacheControl.storeResponse = true;
        cacheControl.maxAge = 60;
        cacheControl.readCacheWhen = when;
        return cacheControl;
    }

    @Test
    public void postsToLocalServer() throws IOException {
        Response response = HttpClient.getInstance().url(url)
                .addContent("log", null, "hello".getBytes(StandardCharsets.UTF_8)).postImmediately();
        assertEquals(200, response.code());
        assertEquals("{\"n\":1}", response.body().string());
    }

    @Test
    public void immediateCacheAnswersWithoutNetworkUntilForced() throws IOException {
        CacheControl cacheControl = cache(CacheControl.ReadCacheWhen.IMMEDIATELY);
        HttpClient.getInstance().url(url).addParam("a", "1").cacheControl(cacheControl).postImmediately().close();
        // The same request again is answered from the store: the body stays n=1 and the server
        // still counts one hit.
        Response cached = HttpClient.getInstance().url(url).addParam("a", "1").cacheControl(cacheControl).postImmediately();
        assertEquals("{\"n\":1}", cached.body().string());
        assertEquals(1, hits.get());

        // Forcing the network skips the stored answer, so the server sees its second hit.
        cacheControl.forceNetwork = true;
        Response fresh = HttpClient.getInstance().url(url).addParam("a", "1").cacheControl(cacheControl).postImmediately();
        assertEquals("{\"n\":2}", fresh.body().string());
    }

    @Test
    public void failingNetworkFallsBackToStoredAnswerOrThrows() throws IOException {
        CacheControl cacheControl = cache(CacheControl.ReadCacheWhen.ON_ERROR);
        HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().close();
        // With the server down the next call fails on the network, and ON_ERROR turns to the
        // stored n=1 answer.
        server.stop(0);

        Response cached = HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately();
        assertEquals("{\"n\":1}", cached.body().string());

        // A cache filter that refuses the stored entry leaves the network error in place.
        cacheControl.cacheFilter = new CacheControl.CacheFilter() {
            @Override
            public boolean matches(Map<String, ?> requestParams, Map<String, String> requestHeaders,
                                   Map<String, ?> responseParams, Map<String, String> responseHeaders) {
                return false;
            }
        };
        // The filter accepts no entry, so the IOException from the stopped server reaches the
        // caller.
        try {
            HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately();
            fail("expected IOException");
        } catch (IOException expected) {
            assertNotNull(expected);
        }
    }

    @Test
    public void anInvalidatedAnswerIsFetchedAndStoredAgain() throws IOException {
        CacheControl cacheControl = cache(CacheControl.ReadCacheWhen.IMMEDIATELY);
        HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().close();
        HttpClient.getInstance().getCacheManager().invalidate(url);
        // After invalidation the answer comes from the server (hit 2) and is stored again, so the
        // next call reads n=2 from the store; a network answer there would be n=3.
        assertEquals("{\"n\":2}", HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().body().string());
        assertEquals("{\"n\":2}", HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().body().string());
    }

    @Test
    public void aClearedCacheAnswersFromTheNetworkAgain() throws IOException {
        CacheControl cacheControl = cache(CacheControl.ReadCacheWhen.IMMEDIATELY);
        HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().close();
        // Clearing drops every entry, so the next call goes to the server for hit 2.
        HttpClient.getInstance().getCacheManager().clear();
        assertEquals("{\"n\":2}", HttpClient.getInstance().url(url).cacheControl(cacheControl).postImmediately().body().string());
    }
}
