package server;

import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Map;

import server.LocalServer.Reply;
import server.LocalServer.Route;

/**
 * Stands in for the DNS cache's address check (CheckIpUtil: GET .../linkeye-cloud/checkIP, or
 * /checkIP on the test hosts, with ip and domain): it resolves the domain on this machine and
 * answers the flat object the cache reads, {"check":"true","realCheck":"true"} when the address
 * is one of the domain's, else "false" (an unknown domain has none).
 */
final class DnsCheckRoutes {

    private DnsCheckRoutes() {
    }

    static void register(Map<String, Route> r) {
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
    }
}
