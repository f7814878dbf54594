package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.LocalServer.Reply;
import server.LocalServer.Req;
import server.LocalServer.Route;

/**
 * Stands in for the kid content host's account and history endpoints (UrlResolver.loadChildren,
 * addChild, modifyChild, removeChild, addRecord, getRecords, deleteRecords): the signed-in
 * parent's children's profiles and each child's play records with their progress (breakSecond),
 * merged per album and kept newest first; orders (PaymentServiceImpl) are refused and the list of
 * bought albums is empty: unpaid, always; free play info gives a free album's audio or a try-out,
 * paid play info refuses every track as not bought.
 * Answers carry ret (0 ok, 50 sign-in needed), msg, data.
 */
final class KidRoutes {

    /** Orders are always refused: nothing is ever paid for here. */
    static final int PAYMENT_REFUSED = 1009;
    /** A paid track's play info for a user who hasn't bought it, which is everyone here. */
    static final int NOT_BOUGHT = 1010;

    private KidRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/mobile/user/account/queryByParentId", req -> signedIn(req, u -> {
            JsonObject parent = new JsonObject();
            parent.add("uid", u.get("uid"));
            parent.add("nickname", u.get("nickname"));
            JsonObject data = new JsonObject();
            data.add("parent", parent);
            data.add("children", children(store, u));
            return kid(0, "ok", data);
        }));
        r.put("/mobile/user/account/create", req -> signedIn(req, u -> {
            JsonObject child = new JsonObject();
            child.addProperty("babyId", store.nextBabyId());
            child.add("uid", u.get("uid"));
            copyProfile(req, child);
            children(store, u).add(child);
            return kid(0, "ok", LocalServer.GSON.toJsonTree(Map.of("toastMessage", "added")));
        }));
        r.put("/mobile/user/account/modify", req -> signedIn(req, u -> {
            JsonObject child = child(store, u, req.param("babyId"));
            if (child == null) {
                return kid(1001, "no such child", null);
            }
            copyProfile(req, child);
            return kid(0, "ok", null);
        }));
        r.put("/mobile/user/account/delete", req -> signedIn(req, u -> {
            JsonObject child = child(store, u, req.param("babyId"));
            return child != null && children(store, u).remove(child) ? kid(0, "ok", null) : kid(1001, "no such child", null);
        }));
        for (String order : new String[]{"/mobile/user/business/album/placeTradeOrderAndMakeDirectPayment",
                "/mobile/user/business/pep/placeTradeOrderAndMakeDirectPayment", "/mobile/user/business/placeTradeOrderAndMakeDirectPayment"}) {
            r.put(order, req -> signedIn(req, u -> kid(PAYMENT_REFUSED, "payment is not available", null)));
        }
        r.put("/mobile/user/business/queryMyAlbumOrderByPage", req -> signedIn(req, u -> kid(0, "ok",
                LocalServer.GSON.toJsonTree(Map.of("pageNo", req.num("pageNo", 1), "pageSize", req.num("pageSize", 20),
                        "last", true, "content", new JsonArray())))));
        r.put("/mobile/user/history/mergeRecord", req -> signedIn(req, u -> {
            JsonObject records = records(store, u, req.param("babyId"));
            if (records == null) {
                return kid(1001, "no such child", null);
            }
            for (JsonElement e : req.json.getAsJsonArray("recordList")) {
                JsonObject rec = e.getAsJsonObject();
                String key = rec.get("itemId").getAsString() + "/" + (rec.has("type") ? rec.get("type").getAsString() : "0");
                JsonObject old = records.has(key) ? records.getAsJsonObject(key) : null;
                if (old == null || old.get("endedAt").getAsLong() <= rec.get("endedAt").getAsLong()) {
                    records.add(key, rec);
                }
            }
            return kid(0, "ok", null);
        }));
        r.put("/mobile/user/history/queryAll", req -> signedIn(req, u -> {
            JsonObject records = records(store, u, req.param("babyId"));
            if (records == null) {
                return kid(1001, "no such child", null);
            }
            List<JsonObject> list = new ArrayList<>();
            records.entrySet().forEach(e -> {
                JsonObject rec = e.getValue().getAsJsonObject().deepCopy();
                JsonObject album = store.one("albums", "albumId", rec.get("itemId").getAsString());
                if (album != null) {
                    rec.add("albumName", album.get("title"));
                    rec.add("coverImageUrl", album.get("coverPath"));
                }
                list.add(rec);
            });
            list.sort((a, b) -> Long.compare(b.get("endedAt").getAsLong(), a.get("endedAt").getAsLong()));
            return kid(0, "ok", LocalServer.GSON.toJsonTree(Map.of("content", list)));
        }));
        r.put("/mobile/user/history/deleteRecord", req -> signedIn(req, u -> {
            JsonObject records = records(store, u, req.param("babyId"));
            if (records == null) {
                return kid(1001, "no such child", null);
            }
            for (JsonElement e : req.json.getAsJsonArray("albumIdList")) {
                JsonObject b = e.getAsJsonObject();
                records.remove(b.get("itemId").getAsString() + "/" + (b.has("type") ? b.get("type").getAsString() : "0"));
            }
            return kid(0, "ok", null);
        }));
        // The free play info (ContentServiceImpl.getFreePlayInfo): a free album's track plays
        // whole, a paid album's only its try-out; an audio track has no picture book content.
        r.put("/mobile/album/trackRecord/querySampleTrack", req -> {
            JsonObject t = store.one("tracks", "trackId", req.need("trackId"));
            if (t == null) {
                return kid(1001, "no such track", null);
            }
            JsonObject o = new JsonObject();
            o.add("trackId", t.get("trackId"));
            o.add("title", t.get("title"));
            o.add("duration", t.get("duration"));
            o.addProperty("pictureBookContent", "");
            if (ContentRoutes.free(store.one("albums", "albumId", t.get("albumId").getAsString()))
                    || ContentRoutes.tryOut(t)) {
                o.addProperty("playPath", ContentRoutes.audio(t));
            }
            return kid(0, "ok", o);
        });
        // The paid play info (ContentServiceImpl.getPaidPlayInfo, .../palyTrack/<trackId>/<time>):
        // nobody owns paid content, so a track of the data set is refused as not bought, which the
        // app reads as PermissionDenied; its signed address (fileId, ep) needs the app's native keys.
        r.put("/mobile/album/trackRecord/palyTrack", req -> {
            String[] path = req.path.split("/");
            JsonObject t = store.one("tracks", "trackId", path[path.length - 2]);
            return t == null ? kid(1001, "no such track", null)
                    : kid(NOT_BOUGHT, "not bought: " + store.one("albums", "albumId", t.get("albumId").getAsString()).get("title").getAsString(), null);
        });
    }

    /** Runs the body for the signed-in parent (the token is in the kid layer's cookie). */
    private static Reply signedIn(Req req, java.util.function.Function<JsonObject, Reply> body) {
        JsonObject u;
        try {
            u = req.user();
        } catch (LocalServer.Refusal refusal) {
            return kid(50, "sign-in needed", null);
        }
        synchronized (req.store()) {
            return body.apply(u);
        }
    }

    private static void copyProfile(Req req, JsonObject child) {
        for (String k : new String[]{"nickName", "birthday", "logoPic", "sex", "ageGroupId"}) {
            if (req.json.has(k)) {
                child.add(k, req.json.get(k));
            } else if (req.param(k) != null) {
                child.addProperty(k, req.param(k));
            }
        }
    }

    /** The parent's children, seeded from the data set on first use. */
    private static JsonArray children(Store store, JsonObject u) {
        if (!u.has("children")) {
            JsonArray seeded = new JsonArray();
            store.find("children", "uid", u.get("uid").getAsString()).forEach(c -> seeded.add(c.deepCopy()));
            u.add("children", seeded);
        }
        return u.getAsJsonArray("children");
    }

    private static JsonObject child(Store store, JsonObject u, String babyId) {
        for (JsonElement c : children(store, u)) {
            if (c.getAsJsonObject().get("babyId").getAsString().equals(babyId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The play records of one of the parent's children, by album and type; null for another's child. */
    private static JsonObject records(Store store, JsonObject u, String babyId) {
        return child(store, u, babyId) == null ? null : store.section(store.section(u, "records"), babyId);
    }

    private static Reply kid(int ret, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        o.add("data", data);
        return new Reply(200, o);
    }
}
