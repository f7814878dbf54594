package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

import server.LocalServer.Reply;
import server.LocalServer.Req;
import server.LocalServer.Route;

/**
 * Stands in for the kid content host's punch endpoints (UrlResolver.getPunchInfoByEntryId, punch,
 * getPunchState): an album's punch activity from punch.json beside data.json, with whether
 * the signed-in user has punched today; a punch marks today for the user. Answers carry ret (0 ok,
 * 50 sign-in needed, 1001 no such activity), msg, data.
 */
final class PunchRoutes {

    private PunchRoutes() {
    }

    static void register(Map<String, Route> r, Store store, File dataDir) throws IOException {
        JsonArray punches = JsonParser.parseString(Files.readString(new File(dataDir, "punch.json").toPath()))
                .getAsJsonObject().getAsJsonArray("albumPunches");
        r.put("/mobile/activity/activity/sign/queryAlbumSignDetail", req -> {
            String albumId = req.need("albumId");
            for (JsonElement e : punches) {
                if (e.getAsJsonObject().get("albumId").getAsString().equals(albumId)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    JsonObject u = req.uid == null ? null : store.user(req.uid);
                    o.addProperty("hasPunched", u != null && punchedToday(store, u));
                    return kid(0, "ok", o);
                }
            }
            return kid(1001, "no such activity", null);
        });
        r.put("/mobile/user/activity/signCashBack/sign", req -> signedIn(req, u -> {
            store.edit(store.section(u, "punch"), p -> {
                p.addProperty("day", LocalDate.now().toString());
                return null;
            });
            return kid(0, "ok", new JsonPrimitive(true));
        }));
        r.put("/mobile/user/activity/signCashBack/v2/todayHasSign", req -> signedIn(req, u -> {
            JsonObject o = new JsonObject();
            o.addProperty("signStatus", punchedToday(store, u) ? 1 : 0);
            return kid(0, "ok", o);
        }));
    }

    private static boolean punchedToday(Store store, JsonObject u) {
        JsonObject p = store.section(u, "punch");
        return p.has("day") && p.get("day").getAsString().equals(LocalDate.now().toString());
    }

    private static Reply signedIn(Req req, java.util.function.Function<JsonObject, Reply> body) {
        JsonObject u = req.uid == null ? null : req.store().user(req.uid);
        return u == null ? kid(50, "sign-in needed", null) : body.apply(u);
    }

    private static Reply kid(int ret, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        o.add("data", data);
        return new Reply(200, o);
    }
}
