package app.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Image answers from the CDN hosts are cached for three days whatever the server says; others keep their headers. */
public class CdnCacheInterceptorTest {

    private HttpServer server;
    private OkHttpClient client;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Cache-Control", "no-store");
            ex.getResponseHeaders().add("Pragma", "no-cache");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // Every host name resolves to the local server, reached directly (not through the test JVM's proxy).
        client = new OkHttpClient.Builder()
                .proxy(java.net.Proxy.NO_PROXY)
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .addNetworkInterceptor(new CdnCacheInterceptor())
                .build();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Response get(String host) throws Exception {
        return client.newCall(new Request.Builder()
                .url("http://" + host + ":" + server.getAddress().getPort() + "/a.png").build()).execute();
    }

    @Test
    public void cdnHostsAndMediaSubdomainsGetThreeDaysOthersKeepTheirHeaders() throws Exception {
        for (String host : new String[]{"img.static-a.example", "audio.pay.media-c.example"}) {
            try (Response r = get(host)) {
                assertEquals("max-age=259200", r.header("Cache-Control"));
                assertNull(r.header("Pragma"));
            }
        }
        // Only the listed hosts match exactly: a subdomain of one of them is left alone.
        for (String host : new String[]{"cdn.img.static-a.example", "localhost"}) {
            try (Response r = get(host)) {
                assertEquals("no-store", r.header("Cache-Control"));
                assertEquals("no-cache", r.header("Pragma"));
            }
        }
    }
}
