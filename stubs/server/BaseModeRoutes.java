package server;

import java.util.Map;

import server.LocalServer.Route;

/**
 * Stands in for the gateway's base-mode front page (BaseModeViewModel: /qqx/frontpage/base/info),
 * which the base mode reads without a login: it answers the same page as the front page
 * (/frontpage/info): banners, king-kong entries and the subject tabs with their courses.
 */
final class BaseModeRoutes {

    private BaseModeRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/frontpage/base/info", r.get("/frontpage/info"));
    }
}
