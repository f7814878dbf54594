/*
 * Tests the app's ExoPlayer data sources against a loopback server. The server serves a 3000-byte
 * ramp, answers byte ranges with 206, and returns 404 under /missing, HTML for .html paths and a
 * 403 JSON refusal under /denied. A dynamic proxy stands in for DataSourceInterceptor and runs
 * each getResponse through OkHttp, so the sources see real responses, while the server records
 * every Range header it receives. The tests cover full reads, reads after a seek, the range
 * requests the sources send, and the exceptions raised for a bad status code, text content and a
 * refusal.
 */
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

    /**
     * Static and refilled in setUp: byte i holds i truncated to a signed byte, so any misplaced
     * offset shows up in an array comparison.
     */
    private static final byte[] AUDIO = new byte[3000];

    private HttpServer server;
    private String base;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A thread-safe list, because the server handler adds to it on HttpServer's threads while the
     * test reads it.
     */
    private final java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < AUDIO.length; i++) AUDIO[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".html") ? "<html/>".getBytes() : AUDIO;
            int code = path.startsWith("/missing") ? 404 : 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // /denied takes priority over any range: the body becomes JSON and the code becomes
            // 403.
            if (path.startsWith("/denied")) {
                body = "{\"ret\":3,\"msg\":\"no right\"}".getBytes();
                code = 403;
            } else if (range != null) {
                ranges.add(range);
                // Drops the six-character "bytes=" prefix and splits the rest. "bytes=1024-" gives
                // ["1024"], because split drops trailing empty strings, so the end defaults to the
                // last byte, 2999.
                String[] r = range.substring(6).split("-");
                int from = Integer.parseInt(r[0]);
                int to = r.length > 1 ? Integer.parseInt(r[1]) : AUDIO.length - 1;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + AUDIO.length);
                // copyOfRange excludes its end index, hence to + 1; for bytes=0-1023 the body is
                // 1024 bytes.
                body = java.util.Arrays.copyOfRange(AUDIO, from, to + 1);
                code = 206;
            }
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "audio/mpeg");
            exchange.sendResponseHeaders(code, body.length);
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
        return interceptor(false);
    }

    /** With sendRange, the range the data source asks for goes out as the Range header; configs keep their defaults, the first-frame part is 1 KB. */
    private DataSourceInterceptor interceptor(boolean sendRange) {
        return (DataSourceInterceptor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DataSourceInterceptor.class}, (p, method, args) -> {
                    // The third argument of getResponse is read as the URL, and the first, when
                    // present, as the Range value.
                    if (method.getName().equals("getResponse")) {
                        Request.Builder request = new Request.Builder().url(args[2].toString());
                        if (sendRange && args[0] != null) request.header("Range", (String) args[0]);
                        return client.newCall(request.build()).execute();
                    }
                    // Every int config answers 1; in the first test this yields the first request
                    // for bytes 0 to 1023.
                    if (method.getName().equals("getIntConfig")) return 1;
                    // A boolean method called with two arguments returns its second argument,
                    // which is taken as the default; with any other argument count it returns
                    // false. Every remaining method returns null.
                    return method.getReturnType() == boolean.class ? args != null && args.length == 2 && (Boolean) args[1] : null;
                });
    }

    /**
     * Reads in 512-byte chunks until RESULT_END_OF_INPUT and then closes the source, which must
     * already be open.
     */
    private static byte[] readAll(com.google.android.exoplayer2.upstream.DataSource source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int n;
        while ((n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT) out.write(buf, 0, n);
        source.close();
        return out.toByteArray();
    }

    @Test
    public void httpSourcesReadInRangesOrSkipWhenTheServerSendsAll() throws Exception {
        // The response controller asks for the first frame's part, then for the rest.
        OkHttpDataSource ok = new OkHttpDataSource(interceptor(true), 0);
        // open returns the number of bytes it will deliver: all 3000 for the whole file.
        assertEquals(AUDIO.length, ok.open(new DataSpec(Uri.parse(base + "/a.mp3"))));
        assertArrayEquals(AUDIO, readAll(ok));
        // The server saw the first part and then an open-ended range for the rest, in that order.
        assertEquals(java.util.Arrays.asList("bytes=0-1023", "bytes=1024-"), ranges);

        // A server that answers 200 to a range: the source skips up to the position itself.
        XMHttpDataSource xm = new XMHttpDataSource(interceptor(false));
        // Position 1000 with an unset length: open reports the remaining 2000 bytes, even though
        // no Range header is sent without sendRange and the server sends the whole file.
        assertEquals(AUDIO.length - 1000, xm.open(new DataSpec(Uri.parse(base + "/a"), 1000, C.LENGTH_UNSET)));
        assertArrayEquals(java.util.Arrays.copyOfRange(AUDIO, 1000, AUDIO.length), readAll(xm));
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
    public void streamSourceOpenedAfterASeekReadsFromThePosition() throws Exception {
        StreamDataSource source = new StreamDataSource(interceptor());
        // No Range header is sent here either, so reading from byte 1000 means the source skips
        // the first 1000 bytes of the full answer.
        assertEquals(AUDIO.length - 1000, source.open(new DataSpec(Uri.parse(base + "/a.mp3"), 1000, C.LENGTH_UNSET)));
        assertArrayEquals(java.util.Arrays.copyOfRange(AUDIO, 1000, AUDIO.length), readAll(source));
    }

    @Test
    public void rejectsErrorCodesAndTextContent() throws Exception {
        try {
            new StreamDataSource(interceptor()).open(new DataSpec(Uri.parse(base + "/missing.mp3")));
            fail();
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            // A plain error status with no JSON body is reported as the HTTP code itself.
            assertEquals(404, e.responseCode);
        }
        try {
            new StreamDataSource(interceptor()).open(new DataSpec(Uri.parse(base + "/page.html")));
            fail();
        } catch (HttpDataSource.InvalidContentTypeException e) {
            assertEquals("text/html", e.contentType);
        }
        // A refusal with a JSON body carries the server's ret as its code.
        try {
            // Range sending is on here, but /denied answers 403 with its JSON body whatever the
            // Range header says.
            new OkHttpDataSource(interceptor(true), 0).open(new DataSpec(Uri.parse(base + "/denied.mp3")));
            fail();
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            assertEquals(3, e.responseCode);
        }
    }
}
