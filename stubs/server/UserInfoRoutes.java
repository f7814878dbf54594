package server;

import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.ok;

/**
 * Stands in for the gateway's login-time user call (ApiService.registerAndQueryUserInfo): it takes
 * the store attribution the app collected and answers the signed-in user's profile with the
 * first-entry route. A user created by sign-in on this server is new until this call has answered
 * once; the users of the data set are not new. No target tab is chosen here (the guide chooses).
 */
final class UserInfoRoutes {

    private UserInfoRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        long seeded = store.usersWhere(u -> true).stream().mapToLong(u -> u.get("uid").getAsLong()).max().orElse(0L);
        r.put("/user/registerAndQueryUserInfo", req -> {
            JsonObject u = req.user();
            JsonObject o = AppRoutes.userInfo(store, u);
            JsonObject route = new JsonObject();
            synchronized (u) {
                route.addProperty("newUser", u.get("uid").getAsLong() > seeded && !u.has("firstEntryDone"));
                u.addProperty("firstEntryDone", true);
                if (req.json.has("platformType")) {
                    u.add("storePlatformType", req.json.get("platformType"));
                }
            }
            o.add("firstEntryRoute", route);
            return ok(o);
        });
    }
}
