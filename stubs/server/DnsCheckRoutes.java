package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Map;

import server.LocalServer.Reply;
import server.LocalServer.Route;

/**
 * Stands in for the DNS cache's address check (CheckIpUtil: GET .../linkeye-cloud/checkIP, or
 * /checkIP on the test hosts, with ip and domain): it resolves the domain on this machine and
 * answers the flat object the cache reads, {"check":"true","realCheck":"true"} when the address
 * is one of the domain's, else "false" (an unknown domain has none). Also the cache's configuration
 * pull (DnsCacheConfig.pullConfigFromServer: .../httpdns/v3/init/[time]?version=[v]e): the data
 * set's dnsCache (its version and the serving domains of each host, equal shares) as the config
 * the cache reads, with HTTP DNS on and no HTTP DNS server (hosts resolve through the system), or
 * 304 when the app holds that version; the time is sent back, as the cache checks it.
 */
final class DnsCheckRoutes {

    private DnsCheckRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        Route check = req -> {
            String ip = req.need("ip");
            boolean found = false;
            try {
                for (InetAddress address : InetAddress.getAllByName(req.need("domain"))) {
                    found |= address.getHostAddress().equals(ip);
                }
            } catch (java.net.UnknownHostException unknown) {
                found = false;
            }
            JsonObject o = new JsonObject();
            o.addProperty("check", String.valueOf(found));
            o.addProperty("realCheck", String.valueOf(found));
            return new Reply(200, o);
        };
        r.put("/linkeye-cloud/checkIP", check);
        r.put("/checkIP", check);
        Route init = req -> {
            JsonObject dns = store.data.getAsJsonObject("dnsCache");
            JsonObject o = new JsonObject();
            o.addProperty("timestamp", req.path.substring(req.path.lastIndexOf('/') + 1));
            boolean held = (dns.get("version").getAsString() + "e").equals(req.param("version"));
            o.addProperty("rtn_code", held ? "304" : "200");
            if (!held) {
                o.addProperty("rtn_data", LocalServer.GSON.toJson(config(dns)));
            }
            return new Reply(200, o);
        };
        r.put("/linkeye-cloud/httpdns/v3/init", init);
        r.put("/httpdns/v3/init", init);
    }

    private static JsonObject config(JsonObject dns) {
        JsonObject c = new JsonObject();
        c.add("VERSION", dns.get("version"));
        for (String on : new String[]{"HTTPDNS_SWITCH", "IS_MY_HTTP_SERVER"}) {
            c.addProperty(on, "1");
        }
        for (String off : new String[]{"ERROR_LOG_SWITCH", "SPEED_TEST_SWITCH", "IS_DNSPOD_SERVER", "IS_UDPDNS_SERVER", "IS_SORT"}) {
            c.addProperty(off, "0");
        }
        JsonArray hosts = new JsonArray();
        JsonObject details = new JsonObject();
        for (Map.Entry<String, JsonElement> host : dns.getAsJsonObject("hosts").entrySet()) {
            JsonArray groups = new JsonArray();
            for (JsonElement domain : host.getValue().getAsJsonArray()) {
                JsonObject g = new JsonObject();
                g.add("idcName", domain);
                g.add("domain", domain);
                g.addProperty("weight", 100 / host.getValue().getAsJsonArray().size());
                groups.add(g);
            }
            JsonObject detail = new JsonObject();
            detail.add("IDC_GROUP", groups);
            details.add(host.getKey(), detail);
            hosts.add(host.getKey());
        }
        c.add("DOMAIN_SUPPORT_LIST", hosts);
        c.add("DOMAIN_DETAILS", details);
        c.add("HTTPDNS_SERVER_API", new JsonArray());
        c.add("PCDN_MAP", new JsonObject());
        return c;
    }
}
