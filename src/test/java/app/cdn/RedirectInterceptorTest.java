/*
 * Runs a loopback HTTP server where /old answers 302 to /new and /new answers 200 with the body
 * "moved". A request to a host that cannot resolve is then sent through an OkHttp client carrying
 * RedirectInterceptor. The interceptor's rewriter turns that host into the local server's address,
 * and the test checks that the final response comes from the redirect target, in both its body and
 * the URL of the request that produced it.
 */
package app.cdn;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptorTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/old", ex -> {
            ex.getResponseHeaders().add("Location", "/new");
            // A length of -1 sends the 302 with no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/new", ex -> {
            byte[] body = "moved".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void rewrittenUrlIsRequestedAndRedirectFollowed() throws Exception {
        RedirectInterceptor interceptor = new RedirectInterceptor()
                .setRewriter(src -> src.replace("http://cdn.invalid", base));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        try (Response response = client.newCall(
                new Request.Builder().url("http://cdn.invalid/old").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("moved", response.body().string());
            // The final request URL is /new on the local server, which shows that the redirect was
            // followed from the rewritten URL.
            assertEquals(base + "/new", response.request().url().toString());
        }
    }
}
