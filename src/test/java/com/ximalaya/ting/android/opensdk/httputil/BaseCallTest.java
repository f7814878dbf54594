/*
 * Exercises BaseCall's synchronous and asynchronous paths and BaseBuilder's URL check against a
 * JDK HttpServer on a free loopback port. The /echo handler replies with status 201 and the raw
 * query string as its body. The synchronous GET therefore shows both the status and how the
 * parameter map is encoded. Stopping the server before the asynchronous POST makes that request
 * fail to connect, and the failure must come back through onFailure with BaseCall's default error
 * code.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * Plain JUnit with no Robolectric runner, so these calls run without an Android environment.
 */
public class BaseCallTest {

    @Test
    public void getWithParamsReachesLocalServerAndFailuresAreReported() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // String.valueOf turns a missing query into the text "null", so a request without
            // parameters would echo that word rather than an empty body.
            byte[] body = String.valueOf(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            // The assertion below expects this 201 to come back unchanged from getStatusCode.
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        Response response = BaseCall.getInstanse().doSync(
                BaseBuilder.urlGet(url, Collections.singletonMap("a", "1")).build());
        BaseResponse baseResponse = new BaseResponse(response);
        assertEquals(201, baseResponse.getStatusCode());
        assertEquals("a=1", baseResponse.getResponseBodyToString());
        // stop(0) closes at once, so nothing listens on the port when the POST is sent.
        server.stop(0);

        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger();
        BaseCall.getInstanse().doAsync(BaseBuilder.urlPost(url, "{}", "application/json").build(), new IHttpCallBack() {
            @Override
            public void onFailure(int c, String message) {
                code.set(c);
                latch.countDown();
            }

            @Override
            public void onResponse(Response r) {
                // A response here still counts down the latch but leaves code at 0, so the
                // assertion after the wait would fail.
                r.close();
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // code starts at 0, so this passes only if onFailure ran and stored the default error
        // code.
        assertEquals(BaseCall.ERROR_CODE_DEFALUT, code.get());

        try {
            // The invalid URL is rejected when urlGet is called, before build, and the exception
            // message must contain the offending text.
            BaseBuilder.urlGet("not a url");
            fail("expected XimalayaException");
        } catch (XimalayaException expected) {
            assertTrue(expected.getErrorMessage().contains("not a url"));
        }
    }
}
