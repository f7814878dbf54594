package app.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamDataSourceTest {

    private static final byte[] AUDIO = new byte[3000];

    private HttpServer server;
    private String base;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < AUDIO.length; i++) AUDIO[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".html") ? "<html/>".getBytes() : AUDIO;
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "audio/mpeg");
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The app's interceptor hands the data source the server's response for the URI. */
    private DataSourceInterceptor interceptor() {
        return (DataSourceInterceptor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DataSourceInterceptor.class}, (p, method, args) -> {
                    if (method.getName().equals("getResponse")) {
                        return client.newCall(new Request.Builder().url(args[2].toString()).build()).execute();
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    @Test
    public void readsAudioFromLocalServer() throws Exception {
        StreamDataSource source = new StreamDataSource(interceptor());
        assertEquals(AUDIO.length, source.open(new DataSpec(Uri.parse(base + "/a.mp3"))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int n;
        while ((n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT) out.write(buf, 0, n);
        source.close();
        assertArrayEquals(AUDIO, out.toByteArray());
    }

    @Test
    public void rejectsErrorCodesAndTextContent() throws Exception {
        try {
            new StreamDataSource(interceptor()).open(new DataSpec(Uri.parse(base + "/missing.mp3")));
            fail();
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            assertEquals(404, e.responseCode);
        }
        try {
            new StreamDataSource(interceptor()).open(new DataSpec(Uri.parse(base + "/page.html")));
            fail();
        } catch (HttpDataSource.InvalidContentTypeException e) {
            assertEquals("text/html", e.contentType);
        }
    }
}
