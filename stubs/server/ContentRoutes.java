package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's content side (ApiService: frontpage, home, subject, album, track,
 * meaning, lesson, redemption, accompany and base mode endpoints, and the pay host's playPayTrack): the data set's home
 * sections, subjects, albums, tracks, courses and lessons, looked up by id and paged. Paid albums
 * and lessons stay locked: paid play answers unauthorized, always.
 */
final class ContentRoutes {

    static final String AUDIO = "/media/tone.wav";

    private ContentRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        // the accompany screen's audios (ApiService.getPageAccompanyInfo by page type and content type,
        // getMoreAccompanyAudios the recommended list: "recommend", "latest"): the tracks of the album
        // that the data set's accompany list gives for them, none for a page it doesn't list
        Route accompany = req -> {
            boolean more = req.path.endsWith("/more");
            String type = more ? "recommend" : String.valueOf(req.param("type")), contentType = more ? "latest" : String.valueOf(req.param("contentType"));
            JsonArray audios = new JsonArray();
            for (JsonObject page : store.find("accompany", "type", type)) {
                if (page.get("contentType").getAsString().equals(contentType)) {
                    accompanyAudios(store, page.get("albumId").getAsString()).forEach(audios::add);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("page", type);
            out.addProperty("contentType", contentType);
            out.add("audios", audios);
            return ok(out);
        };
        // the base mode's listening page (BaseModeTingViewModel): a small-picture category of the data
        // set's albums for each list (meaning) they are in, under the list's title
        r.put("/xkListen/base/queryAppHomeInfo", req -> {
            JsonArray categories = new JsonArray();
            for (var m : store.data.getAsJsonObject("meanings").entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonObject a : store.find("albums", "meaningId", m.getKey())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", a.get("albumId").getAsString());
                    item.add("title", a.get("title"));
                    item.add("subTitle", a.get("subtitle"));
                    item.add("cover", a.get("coverPath"));
                    list.add(item);
                }
                JsonObject category = new JsonObject();
                category.add("categoryTitle", m.getValue());
                category.addProperty("imgType", "1");
                category.add("list", list);
                categories.add(category);
            }
            JsonObject out = new JsonObject();
            out.addProperty("hasDictation", false);
            out.add("bannerList", new JsonArray());
            out.add("categoryList", categories);
            return ok(out);
        });
        r.put("/front/dictation/more", accompany);
        r.put("/front/dictation/page", accompany);
        r.put("/frontpage/info", req -> {
            JsonObject page = store.data.getAsJsonObject("home").getAsJsonObject("frontpage").deepCopy();
            JsonArray tabs = new JsonArray();
            for (var s : store.data.getAsJsonArray("subjects")) {
                JsonObject subject = s.getAsJsonObject(), tab = new JsonObject();
                for (String k : new String[]{"subjectType", "subjectName", "businessType", "weight"}) {
                    tab.addProperty(k, subject.get(k).getAsString());
                }
                JsonArray skus = new JsonArray();
                for (JsonObject c : store.find("courses", "subjectType", subject.get("subjectType").getAsString())) {
                    skus.add(LocalServer.GSON.toJsonTree(Map.of("subjectName", subject.get("subjectName").getAsString(),
                            "imgUrl", c.get("coverUrl").getAsString(), "mainTitle", c.get("name").getAsString(),
                            "subTitle", c.get("days").getAsInt() + " days", "businessType", c.get("businessType").getAsString(),
                            "subjectType", c.get("subjectType").getAsString(), "position", skus.size())));
                }
                tab.add("skuList", skus);
                tabs.add(tab);
            }
            page.add("itemList", tabs);
            return ok(page);
        });
        r.put("/home/queryAppHomeInfo", req -> {
            JsonArray pages = store.data.getAsJsonObject("home").getAsJsonArray("pages");
            JsonObject page = pages.get(0).getAsJsonObject();
            for (String key : new String[]{"tabId", "pageId"}) {
                for (var p : pages) {
                    page = p.getAsJsonObject().get("pageId").getAsString().equals(req.param(key)) ? p.getAsJsonObject() : page;
                }
            }
            JsonObject out = new JsonObject();
            out.add("homeTitle", page.get("homeTitle"));
            out.addProperty("hasDictation", false);
            out.add("bannerList", page.has("bannerList") ? page.get("bannerList") : new JsonArray());
            out.add("categoryList", new JsonArray());
            JsonArray content = new JsonArray();
            for (var s : page.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject(), item = new JsonObject();
                item.add("itemId", section.get("itemId"));
                item.add("title", section.get("title"));
                item.add("pageId", page.get("pageId"));
                item.addProperty("itemType", 17); // an album section, as DashboardTingViewModel shows it
                item.addProperty("column", 2);
                JsonArray albums = new JsonArray();
                section.getAsJsonArray("albumIds").forEach(id -> albums.add(album(store, store.one("albums", "albumId", id.getAsString()))));
                item.add("albumList", albums);
                content.add(item);
            }
            out.add("content", content);
            return ok(out);
        });
        r.put("/expand/queryExpandTabData", req -> {
            JsonObject home = store.data.getAsJsonObject("home"), out = new JsonObject();
            JsonObject first = home.getAsJsonArray("pages").get(0).getAsJsonObject();
            out.add("tabTopTitle", first.get("homeTitle"));
            out.add("bannerList", home.getAsJsonObject("frontpage").get("bannerList"));
            JsonArray modules = new JsonArray();
            for (var s : first.getAsJsonArray("sections")) {
                JsonArray items = new JsonArray();
                for (var id : s.getAsJsonObject().getAsJsonArray("albumIds")) {
                    JsonObject a = store.one("albums", "albumId", id.getAsString());
                    items.add(LocalServer.GSON.toJsonTree(Map.of("cover", a.get("coverPath").getAsString(), "title", a.get("title").getAsString(),
                            "subTitle", a.get("subtitle").getAsString(), "id", a.get("albumId").getAsLong(),
                            "url", "album?id=" + a.get("albumId").getAsString(), "order", items.size() + 1)));
                }
                modules.add(LocalServer.GSON.toJsonTree(Map.of("title", s.getAsJsonObject().get("title").getAsString(),
                        "audioType", s.getAsJsonObject().get("itemId").getAsString(), "order", modules.size() + 1, "list", items)));
            }
            out.add("expandAudios", modules);
            return ok(out);
        });
        r.put("/subject/queryChannelInfo", req -> ok(Map.of("subjectInfoList", store.data.get("subjects"))));
        r.put("/subject/queryContentInfoV2", req -> {
            JsonObject subject = store.one("subjects", "subjectType", req.need("subjectType"));
            return subject == null ? fail(1001, "no such subject") : ok(channel(store, List.of(subject)));
        });
        Route allCards = req -> {
            List<JsonObject> subjects = new ArrayList<>();
            store.data.getAsJsonArray("subjects").forEach(s -> subjects.add(s.getAsJsonObject()));
            return ok(channel(store, subjects));
        };
        r.put("/subject/queryNJTreeContentCard", allCards);
        r.put("/subject/queryExpandCourseCardList", allCards);
        r.put("/album/detail/getAlbumDetail", req -> {
            JsonObject a = store.one("albums", "albumId", req.need("albumId"));
            if (a == null) {
                return fail(1001, "no such album");
            }
            JsonObject auth = new JsonObject();
            auth.add("albumId", a.get("albumId"));
            auth.addProperty("userId", req.uid);
            auth.addProperty("isPurchased", false);
            auth.addProperty("isAuthorized", free(a));
            return ok(Map.of("albumDetail", album(store, a), "userAuthInfo", auth));
        });
        r.put("/track/album/queryTrackListByAlbumIdAndUid", req -> tracks(store, req, false));
        r.put("/mobile/album/v2/trackRecord/queryTrackRecordsByAlbumIdAndUid", req -> kidTracks(tracks(store, req, false)));
        r.put("/mobile/album/trackRecord/queryFreeOfPaidTrackRecords", req -> kidTracks(tracks(store, req, true)));
        r.put("/track/trackRecord/querySampleTrack", req -> playInfo(store, req.need("trackId"), false));
        r.put("/track/trackRecord/playPayTrack", req -> playInfo(store, req.need("trackId"), true));
        r.put("/album/meaning/queryAlbumListByMeaningId", req -> {
            String id = req.need("meaningId");
            JsonObject meanings = store.data.getAsJsonObject("meanings");
            if (!meanings.has(id)) {
                return fail(1001, "no such list");
            }
            List<JsonObject> albums = new ArrayList<>();
            store.find("albums", "meaningId", id).forEach(a -> albums.add(album(store, a)));
            long pageNum = req.num("currentPage", 1), size = req.num("pageSize", 20);
            return ok(Map.of("currentPage", pageNum, "pageSize", size, "totalSize", albums.size(),
                    "isLast", pageNum * size >= albums.size(), "content", page(albums, pageNum, size),
                    "title", meanings.get(id).getAsString()));
        });
        Lessons.register(r, store);
    }

    /**
     * A page of an album's tracks (only the try-outs when asked), in order or reversed: the page asked
     * for, or, when the request names one of the tracks (trackId), the page that holds it.
     */
    private static LocalServer.Reply tracks(Store store, LocalServer.Req req, boolean tryOutsOnly) {
        JsonObject a = store.one("albums", "albumId", req.need("albumId"));
        if (a == null) {
            return fail(1001, "no such album");
        }
        List<JsonObject> tracks = new ArrayList<>();
        int no = 0;
        for (JsonObject t : store.find("tracks", "albumId", a.get("albumId").getAsString())) {
            JsonObject o = t.deepCopy();
            o.addProperty("orderNo", ++no);
            o.add("coverPath", a.get("coverPath"));
            o.add("payType", a.get("payType"));
            // a try-out is free to hear: authorized, with the free vipType, in a paid album too
            boolean tryOut = tryOut(t);
            o.addProperty("isAuthorized", free(a) || tryOut);
            o.addProperty("isTryOut", tryOut);
            o.add("no", o.get("orderNo"));
            o.addProperty("vipType", tryOut ? 0 : a.get("payType").getAsInt());
            if (!tryOutsOnly || tryOut) {
                tracks.add(o);
            }
        }
        if ("false".equals(req.param("asc"))) {
            Collections.reverse(tracks);
        }
        long pageNum = req.num("currentPage", 1), size = req.num("pageSize", 20);
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).get("trackId").getAsString().equals(req.param("trackId"))) {
                pageNum = i / size + 1;
            }
        }
        JsonObject out = new JsonObject();
        out.add("trackRecordList", page(tracks, pageNum, size));
        out.addProperty("currentPage", pageNum);
        out.addProperty("pageSize", size);
        out.addProperty("totalSize", tracks.size());
        out.addProperty("isLastPage", pageNum * size >= tracks.size());
        return ok(out);
    }

    /**
     * The kid content host's envelope (ret, msg, data) around a gateway answer; a refusal goes out
     * with its error status, which the kid web layer (ResponseConverter) turns into a ServerError.
     */
    private static LocalServer.Reply kidTracks(LocalServer.Reply reply) {
        JsonObject o = reply.body().getAsJsonObject();
        int status = o.get("ret").getAsInt() == 0 ? reply.status() : o.get("statusCode").getAsInt();
        o.remove("code");
        o.remove("message");
        o.remove("statusCode");
        o.remove("error");
        return new LocalServer.Reply(status, o);
    }

    /** An album's tracks as accompany audios (AccompanyAudioBean), each with its audio address. */
    static JsonArray accompanyAudios(Store store, String albumId) {
        JsonArray audios = new JsonArray();
        JsonObject album = store.one("albums", "albumId", albumId);
        for (JsonObject t : store.find("tracks", "albumId", albumId)) {
            JsonObject a = new JsonObject();
            a.add("id", t.get("trackId"));
            a.add("title", t.get("title"));
            a.add("duration", t.get("duration"));
            a.add("coverUrl", album.get("coverPath"));
            if (free(album)) {
                a.addProperty("audioUrl", AUDIO);
            }
            audios.add(a);
        }
        return audios;
    }

    static boolean free(JsonObject album) {
        return album.get("payType").getAsInt() == 0;
    }

    /** A track that a paid album lets everyone hear. */
    static boolean tryOut(JsonObject track) {
        return track.has("tryOut") && track.get("tryOut").getAsBoolean();
    }

    /** One page (numbered from 1) of a list. */
    static JsonArray page(List<JsonObject> all, long pageNum, long size) {
        JsonArray out = new JsonArray();
        for (long i = Math.max(0, (pageNum - 1) * size); i < Math.min(all.size(), pageNum * size); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    static JsonObject album(Store store, JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("trackCount", store.find("tracks", "albumId", a.get("albumId").getAsString()).size());
        return o;
    }

    /** A free track plays whole; a paid one only as its try-out, which is authorized; the pay host never authorizes. */
    private static LocalServer.Reply playInfo(Store store, String trackId, boolean payHost) {
        JsonObject t = store.one("tracks", "trackId", trackId);
        if (t == null) {
            return fail(1001, "no such track");
        }
        JsonObject a = store.one("albums", "albumId", t.get("albumId").getAsString());
        boolean authorized = !payHost && (free(a) || tryOut(t));
        JsonObject o = new JsonObject();
        o.add("trackId", t.get("trackId"));
        o.add("title", t.get("title"));
        o.add("coverPath", a.get("coverPath"));
        o.add("duration", t.get("duration"));
        o.addProperty("isAuthorized", authorized);
        o.addProperty("isPaid", false);
        if (authorized) {
            o.addProperty("playUrl", audio(t));
            o.addProperty("playPath", audio(t));
        }
        return ok(o);
    }

    /** A track's own audio among the served media: the file its record names, else the tone. */
    static String audio(JsonObject track) {
        return track.has("audio") ? "/media/" + track.get("audio").getAsString() : AUDIO;
    }

    private static JsonObject channel(Store store, List<JsonObject> subjects) {
        JsonArray items = new JsonArray();
        for (JsonObject s : subjects) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", "subject-" + s.get("subjectType").getAsString());
            item.addProperty("itemType", 3); // a course package list (RecommendCItem.TYPE_COURSE_BCK3_PACKAGE: bckPackageList)
            item.add("title", s.get("subjectName"));
            JsonArray cards = new JsonArray();
            for (JsonObject c : store.find("courses", "subjectType", s.get("subjectType").getAsString())) {
                JsonObject card = new JsonObject();
                card.add("title", c.get("name"));
                card.add("coverUrl", c.get("coverUrl"));
                card.add("subjectType", c.get("subjectType"));
                card.add("businessType", c.get("businessType"));
                card.add("subjectTypeName", s.get("subjectTypeName"));
                card.addProperty("campId", c.get("campId").getAsString());
                card.addProperty("semesterId", c.get("semesterRef").getAsString());
                card.addProperty("status", 0);
                card.addProperty("hasEquity", false);
                cards.add(card);
            }
            item.add("bckPackageList", cards);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("userHasPay", false);
        out.addProperty("currentPage", 1);
        out.addProperty("isLast", true);
        out.addProperty("pageSize", items.size());
        out.addProperty("totalSize", items.size());
        out.add("content", items);
        return out;
    }
}
