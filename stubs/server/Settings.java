package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's settings endpoints (ApiService.getUserSettings,
 * updateUserSettings, queryLessonSetting, updateLessonSetting and the reading difficulty ones):
 * each signed-in user's settings, stored and read back.
 */
final class Settings {

    private Settings() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/userSettings/queryQqxUserSettings", req -> {
            String type = req.need("type");
            JsonObject s = store.section(req.user(), "settings");
            int open = s.has(type) ? s.get(type).getAsInt() : 0;
            return ok(Map.of("isOpen", open, "type", Integer.parseInt(type), "value", String.valueOf(open)));
        });
        r.put("/userSettings/upateQqxUserSettings", req -> store.edit(store.section(req.user(), "settings"), s -> {
            s.addProperty(req.need("type"), "1".equals(req.need("isOpen")) ? 1 : 0);
            return ok((JsonElement) null);
        }));
        r.put("/lesson/queryUserLessonSettingsByUid", req -> ok(lessonSetting(store, req.user())));
        r.put("/lesson/saveUserLessonSettings", req -> {
            JsonObject s = store.section(req.user(), "lessonSetting");
            store.edit(s, x -> {
                x.addProperty("isForceRead", String.valueOf(req.num("isForceRead", 0)));
                x.addProperty("lastUpdatedTime", String.valueOf(System.currentTimeMillis()));
                return null;
            });
            return ok(lessonSetting(store, req.user()));
        });
        r.put("/userSettings/queryQuotaList", req -> {
            String current = quota(store, req.user()).get("quotaValue").getAsString();
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            store.data.getAsJsonArray("readDifficulties").forEach(q -> {
                JsonObject o = q.getAsJsonObject().deepCopy();
                o.addProperty("check", current.equals(o.get("quotaValue").getAsString()));
                out.add(o);
            });
            return ok(out);
        });
        r.put("/userSettings/queryUserQuotaValue", req -> ok(quota(store, req.user())));
        r.put("/userSettings/updateQuotaValue", req -> {
            String value = req.need("quotaValue");
            if (store.one("readDifficulties", "quotaValue", value) == null) {
                return fail(1001, "no such difficulty");
            }
            return store.edit(req.user(), u -> {
                u.addProperty("quotaValue", value);
                return ok(true);
            });
        });
    }

    private static JsonObject quota(Store store, JsonObject u) {
        JsonObject first = store.data.getAsJsonArray("readDifficulties").get(0).getAsJsonObject();
        return u.has("quotaValue") ? store.one("readDifficulties", "quotaValue", u.get("quotaValue").getAsString()) : first;
    }

    private static JsonObject lessonSetting(Store store, JsonObject u) {
        JsonObject o = store.section(u, "lessonSetting").deepCopy();
        o.addProperty("id", u.get("uid").getAsString());
        o.addProperty("uid", u.get("uid").getAsString());
        if (!o.has("isForceRead")) {
            o.addProperty("isForceRead", "0");
        }
        return o;
    }
}
