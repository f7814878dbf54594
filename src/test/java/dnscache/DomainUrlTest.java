/*
 * Checks how DomainUrl combines a resolved address with the original URL to give the URL to
 * request and the host to connect by. An IPv4 or IPv6 literal replaces the host, with the IPv6
 * literal in brackets, while the connect host stays the original name. A host name replaces both
 * the URL's host and the connect host. createAll builds one entry per address, each with the given
 * connect host, and builds none for an empty list.
 */
package dnscache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DomainUrlTest {

    @Test
    public void resolvedAddressReplacesTheHostAndIpLiteralsConnectByName() {
        DomainUrl v4 = DomainUrl.create("127.0.0.1", "http://api.local.test/a?x=1", "api.local.test");
        assertEquals("http://127.0.0.1/a?x=1", v4.resolvedUrl);
        assertEquals("api.local.test", v4.connectHost);
        DomainUrl v6 = DomainUrl.create("::1", "http://api.local.test/a", "api.local.test");
        assertEquals("http://[::1]/a", v6.resolvedUrl);
        assertEquals("api.local.test", v6.connectHost);
        DomainUrl name = DomainUrl.create("backup.local.test", "http://api.local.test/a", "api.local.test");
        assertEquals("http://backup.local.test/a", name.resolvedUrl);
        assertEquals("backup.local.test", name.connectHost);
    }

    @Test
    public void taggedEntriesKeepTheGivenConnectHost() {
        List<DomainUrl> urls = DomainUrl.createAll(Arrays.asList("127.0.0.1", "127.0.0.2"),
                "https://api.local.test/p", "api.local.test", "idc.local.test");
        assertEquals(2, urls.size());
        // Entries follow the order of the addresses, so the second address gives the second URL;
        // the https scheme and path are kept.
        assertEquals("https://127.0.0.2/p", urls.get(1).resolvedUrl);
        assertEquals("idc.local.test", urls.get(0).connectHost);
        assertEquals(0, DomainUrl.createAll(Arrays.<String>asList(), "u", "h", "c").size());
    }
}
