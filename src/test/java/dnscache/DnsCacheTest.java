/*
 * Exercises the HTTP DNS cache against a local HttpServer that answers lookups for a single host.
 * setUp points DnsConfig2's prefixes at that server and records both returned addresses as passing
 * in CheckIpUtil. It also gives the DnsCache singleton a ConfigImpl and the DnsCacheManager store.
 * tearDown stops the server and empties the prefixes and the store, because these singletons
 * outlive each test. One test resolves a host end to end and reads the stored entry; the other
 * builds an entry directly and then ages it.
 */
package dnscache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.util.dnscache.model.DomainModel;
import com.sina.util.dnscache.model.HttpDnsPack;
import com.sina.util.dnscache.model.IpModel;
import com.sina.util.dnscache.net.CheckIpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dnsconfig.ConfigImpl;
import dnsconfig.DnsConfig2;
import net.zalrorix.DnsCacheManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DnsCacheTest {

    /**
     * Bound to the loopback address on a port that the system picks (0), so each run gets a free
     * port.
     */
    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The local HTTP DNS server answers for api.test only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Takes the host by removing "dn=" from the query; any other query text would stay in the
        // host.
        server.createContext("/d", exchange -> {
            String host = exchange.getRequestURI().getQuery().replace("dn=", "");
            boolean known = host.equals("api.test");
            // The same two-address body, with TTLs of 120 and 90, is built for every host but sent
            // only for api.test.
            byte[] body = ("{\"domain\":\"" + host + "\",\"xmcdns\":[{\"ip\":\"10.1.2.3\",\"ttl\":\"120\"},"
                    + "{\"ip\":\"10.1.2.4\",\"ttl\":\"90\"}]}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which goes with the 404 sent
            // for unknown hosts.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (known) os.write(body);
            }
        });
        server.start();
        DnsConfig2.prefixes.clear();
        // The handler strips "dn=", so the host must come right after this prefix.
        DnsConfig2.prefixes.add("http://127.0.0.1:" + server.getAddress().getPort() + "/d?dn=");
        // Gives CheckIpUtil a passing check result for each address that the server returns,
        // before any lookup runs.
        for (String ip : new String[]{"10.1.2.3", "10.1.2.4"}) {
            CheckIpUtil util = CheckIpUtil.getInstance();
            // CheckModel is an inner class, so it is created through the util instance.
            CheckIpUtil.CheckModel model = util.new CheckModel();
            model.ip = ip;
            model.check = "true";
            util.checkedIps.put(ip, model);
        }
        DnsCache cache = DnsCache.getInstance();
        cache.config = new ConfigImpl();
        // Sets the singleton's config and store directly, so lookups write to the same manager
        // that the assertions query.
        cache.cacheStore = DnsCacheManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DnsConfig2.prefixes.clear();
        // Empties the shared store so one test's entries are not seen by the next.
        DnsCacheManager.getInstance().clear();
    }

    /**
     * Returns a proxy listener that logs each onCheckUpdate* callback by name. It adds the third
     * argument when a call has more than three. Every other callback is ignored.
     */
    private DnsListener listener() {
        return (DnsListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DnsListener.class},
                (p, method, args) -> {
                    if (method.getName().startsWith("onCheckUpdate")) {
                        events.add(method.getName() + (args.length > 3 ? " " + args[2] : ""));
                    }
                    return null;
                });
    }

    @Test
    public void hostResolvesThroughHttpDnsAndIsCached() {
        // No result callback is passed; the outcome is read from the listener's events and from
        // the store.
        DnsCache.getInstance().fetchFromServer("api.test", null, "api.test", listener());

        assertEquals("onCheckUpdateSuccess", events.get(events.size() - 1));
        DomainModel model = DnsCacheManager.getInstance().queryDomain("api.test");
        assertNotNull(model);
        assertEquals(2, model.ipModelArr.size());
        assertEquals("90", model.ttl); // the smallest TTL of the addresses
    }

    @Test
    public void entriesExpireAndTimedOutDomainsAreDropped() {
        DnsCacheManager manager = DnsCacheManager.getInstance();
        HttpDnsPack pack = new HttpDnsPack();
        pack.domain = "cdn.test";
        HttpDnsPack.IP ip = new HttpDnsPack.IP();
        ip.ip = "10.9.9.9";
        ip.ttl = "30";
        pack.xmcdns = new HttpDnsPack.IP[]{ip};
        DomainModel model = manager.createDomainModel(pack);
        // Backdates the entry by 2 × 3600 × 1000 = 7,200,000 ms, well past its 30-second TTL.
        model.time = String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000L);

        // An expired entry is flagged but still handed out until it is refreshed.
        assertTrue(manager.queryDomain("cdn.test").hasExpire);

        // Setting rtt to 9999 on every address makes the query drop the domain instead of
        // returning the expired entry.
        for (IpModel ipModel : model.ipModelArr) ipModel.rtt = "9999";
        assertNull(manager.queryDomain("cdn.test"));
    }
}
