package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's achievement endpoints (ApiService.queryMedalList,
 * queryStorageMedal, reportMedalClick, medalStatusReport): the data set's medals as the signed-in
 * user has earned them (the user's badges: each id with the time it was earned, firstBadgeTime);
 * an earned medal stays new until the user has seen it (isNew), which is how the app learns of new
 * medals (getUserModule, the user's module, is the launch tab: StartRoutes).
 */
final class Medals {

    private Medals() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/achievement/queryUserAchievements", req -> {
            JsonObject u = req.user();
            JsonArray all = new JsonArray();
            JsonArray earned = new JsonArray();
            store.data.getAsJsonArray("medals").forEach(m -> {
                JsonObject medal = medal(store, u, m.getAsJsonObject());
                all.add(medal);
                if (medal.get("badgeStatus").getAsBoolean()) {
                    earned.add(medal);
                }
            });
            JsonObject data = new JsonObject();
            data.addProperty("studyDaysCnt", String.valueOf(u.has("studyDays") ? u.get("studyDays").getAsInt() : 0));
            data.addProperty("badgeCnt", String.valueOf(earned.size()));
            data.addProperty("learnBooks", "0");
            data.add("achievementList", earned);
            data.add("collectList", all);
            return ok(data);
        });
        r.put("/achievement/queryStorageBadge", req -> {
            JsonObject u = req.user();
            JsonArray out = new JsonArray();
            store.find("medals", "source", req.need("source")).forEach(m -> out.add(medal(store, u, m)));
            return ok(out);
        });
        r.put("/achievement/clickBadgePattern", req -> {
            JsonObject u = req.user();
            String id = req.need("badgeId");
            if (!u.getAsJsonObject("badges").has(id)) {
                return fail(1001, "medal not earned");
            }
            seen(store, u, id);
            return ok((JsonElement) null);
        });
        r.put("/achievement/badgeStatusReport", req -> {
            JsonObject u = req.user();
            JsonArray ids = req.json.has("badgeIds") ? req.json.getAsJsonArray("badgeIds") : new JsonArray();
            ids.forEach(id -> seen(store, u, id.getAsString()));
            return ok((JsonElement) null);
        });
    }

    private static void seen(Store store, JsonObject u, String id) {
        store.edit(store.section(u, "seenBadges"), s -> {
            s.addProperty(id, System.currentTimeMillis());
            return null;
        });
    }

    private static JsonObject medal(Store store, JsonObject u, JsonObject m) {
        JsonObject o = m.deepCopy();
        String id = m.get("badgeId").getAsString();
        boolean earned = u.getAsJsonObject("badges").has(id);
        o.addProperty("badgeStatus", earned);
        if (earned) {
            o.add("firstBadgeTime", u.getAsJsonObject("badges").get(id)); // when it was earned (epoch millis as text)
        }
        o.addProperty("isNew", earned && !store.section(u, "seenBadges").has(id));
        o.addProperty("badgeProgress", earned ? "1/1" : "0/1");
        return o;
    }
}
