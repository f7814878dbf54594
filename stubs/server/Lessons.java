package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's lesson and redemption endpoints (ApiService.getLessonList, queryLessonListV2,
 * lessonLevels, lessonCanStudy, getLessonRemind, checkLevelCode, bindLevelCode, activateCourse, getLiveLessonList,
 * queryWeiQiLessonList, queryResourceLocationList, queryBookList): the data set's
 * courses and lessons, paged and filtered by level; only free lessons open, and those of camps a
 * user owns (the data set gives no user a camp). A redemption code is checked against the data set and
 * can be bound once when it opens free content, which it then links to; a code for paid content is
 * refused, as a licence server would.
 * A live package lists its live lessons; the weiqi land and the fast read shelf list theirs, unbought.
 */
final class Lessons {

    /** What a licence server answers to a code for paid content: it never grants it. */
    private static final String PAID = "this code opens paid content, which can't be redeemed here";

    private Lessons() {
    }

    /** Why a code can't be redeemed (unknown, used, or for paid content), or null when it can. */
    private static String refusal(Store store, JsonObject code) {
        if (code == null) {
            return "invalid code";
        }
        if (store.isRedeemed(code.get("code").getAsString())) {
            return "code already used";
        }
        JsonObject album = code.has("albumId") ? store.one("albums", "albumId", code.get("albumId").getAsString()) : null;
        return album == null || !ContentRoutes.free(album) ? PAID : null;
    }

    /** The reading course's level of this name, else its first. */
    private static JsonObject level(Store store, String name) {
        JsonArray levels = store.data.getAsJsonObject("levels").getAsJsonArray("1");
        for (JsonElement e : levels) {
            if (e.getAsJsonObject().get("level").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return levels.get(0).getAsJsonObject();
    }

    /** Whether the user owns the camp of this course. */
    static boolean owns(JsonObject user, JsonObject course) {
        return user.has("camps") && user.getAsJsonArray("camps").contains(course.get("campId"));
    }

    /** The reading course's lessons of a level: free ones open, the rest only in camps the user owns. */
    private static JsonArray levelLessons(Store store, JsonObject u, JsonObject level) {
        JsonArray lessons = new JsonArray();
        for (JsonObject c : store.find("courses", "businessType", "1")) {
            boolean bought = owns(u, c);
            for (JsonObject l : store.find("lessons", "campRef", c.get("campId").getAsString())) {
                if (!level.get("level").equals(l.get("level"))) {
                    continue;
                }
                boolean free = l.has("free") && l.get("free").getAsBoolean();
                JsonObject o = l.deepCopy(); // the entry's own fields (todayStudyLimit, ...), the computed ones over them
                o.add("lessonTitle", l.get("title"));
                o.add("lessonLevel", l.get("level"));
                o.add("lessonCoverUrl", c.get("coverUrl"));
                o.addProperty("index", String.valueOf(lessons.size() + 1));
                o.add("campId", c.get("campId"));
                o.add("semesterId", l.get("semesterRef"));
                o.addProperty("purchased", bought);
                // an entry's own unLocked and started (copied above) stand; else computed
                if (!l.has("unLocked")) {
                    o.addProperty("unLocked", bought || free);
                }
                if (!l.has("started")) {
                    o.addProperty("started", true);
                }
                o.addProperty("tryListening", !bought && free);
                lessons.add(o);
            }
        }
        return lessons;
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/lesson/queryLessonList", req -> {
            String level = req.param("level");
            List<JsonObject> lessons = new ArrayList<>();
            Set<String> levels = new LinkedHashSet<>();
            JsonObject u = req.user(), cards = store.data.getAsJsonObject("startCards");
            JsonArray startCards = new JsonArray(); // the start cards of the user's camps (startCards, by camp id)
            for (JsonObject c : store.find("courses", "businessType", req.need("businessType"))) {
                boolean bought = owns(u, c);
                if (bought && cards.has(c.get("campId").getAsString())) {
                    startCards.add(cards.get(c.get("campId").getAsString()));
                }
                for (JsonObject l : store.find("lessons", "campRef", c.get("campId").getAsString())) {
                    levels.add(l.get("level").getAsString());
                    if (level == null || level.isEmpty() || level.equals(l.get("level").getAsString())) {
                        JsonObject o = l.deepCopy();
                        o.addProperty("lock", !bought && !(l.has("free") && l.get("free").getAsBoolean()));
                        o.add("coverUrl", c.get("coverUrl"));
                        o.add("days", c.get("days"));
                        o.add("abbreviate", c.get("abbreviate"));
                        o.addProperty("courseIndex", lessons.size() + 1);
                        lessons.add(o);
                    }
                }
            }
            long pageNum = req.num("pageNum", 1), size = Math.max(1, req.num("pageSize", 10));
            JsonObject out = new JsonObject();
            out.addProperty("totalPage", (lessons.size() + size - 1) / size);
            out.addProperty("pageSize", size);
            out.addProperty("totalCount", lessons.size());
            out.addProperty("pageNum", pageNum);
            out.add("lessonList", ContentRoutes.page(lessons, pageNum, size));
            for (JsonObject o : lessons) { // the user's last-studied lesson (lastLesson), on its page of this size
                if (o.get("lessonId").equals(u.get("lastLesson"))) {
                    out.addProperty("lastStudyLessonPage", (o.get("courseIndex").getAsLong() - 1) / size + 1);
                    out.add("lastStudyCampRef", o.get("campRef"));
                    out.addProperty("lastStudyLessonRef", o.get("lessonId").getAsString());
                }
            }
            out.add("startCardDtos", pageNum == 1 ? startCards : new JsonArray()); // on the first page only, as the list adds them for each page
            out.add("levelList", LocalServer.GSON.toJsonTree(levels));
            out.add("levelNameList", LocalServer.GSON.toJsonTree(levels));
            return ok(out);
        });
        r.put("/live/eloquence/getLiveLessonList", req -> {
            JsonObject p = store.one("livePackages", "packageId", req.need("packageId"));
            return p == null ? fail(1001, "no such live package") : ok(p);
        });
        // the weiqi land (queryWeiQiLessonList) of a business type; nothing is bought: its lessons lead to the purchase page
        r.put("/weiqiLesson/queryLessonList", req -> {
            JsonObject land = store.one("weiqiLands", "subjectType", req.need("businessType"));
            if (land == null) {
                return fail(1001, "no such land");
            }
            JsonObject out = land.deepCopy(), entrance = new JsonObject();
            entrance.addProperty("linkUrl", req.base + "/gatekeeper/weiqi/purchase?businessType=" + req.need("businessType"));
            out.addProperty("hasPurchase", false);
            out.add("purchaseEntranceInfo", entrance);
            return ok(out);
        });
        r.put("/resourceLocation/list", req -> ok(new JsonArray()));
        // the fast read book shelf (queryBookList) of a unit, the first one by default; nothing is bought
        r.put("/swkdBook/queryBookList", req -> {
            String unit = req.param("unitId");
            JsonObject u = unit == null || unit.isEmpty() ? store.data.getAsJsonArray("readUnits").get(0).getAsJsonObject() : store.one("readUnits", "unitId", unit);
            if (u == null) {
                return fail(1001, "no such unit");
            }
            JsonObject out = u.deepCopy();
            out.addProperty("hasPay", false);
            return ok(out);
        });
        r.put("/lesson/queryLessonListV3", req -> {
            // The reading course's lesson route for one level (lessonLevel, else the first): its
            // lessons in one group.
            JsonObject level = level(store, req.param("lessonLevel"));
            JsonArray lessons = levelLessons(store, req.user(), level);
            JsonObject group = level.deepCopy(); // the level's own fields (readPrepare, ...), the computed ones over them
            group.add("groupId", level.get("level"));
            group.add("unitName", level.get("levelName"));
            group.add("lessons", lessons);
            JsonObject out = level.deepCopy(); // the level's page-level fields (presale, ...), the computed ones over them
            out.add("level", level.get("level"));
            out.add("lessonLevel", level.get("level"));
            out.add("lessonLevelName", level.get("levelName"));
            out.add("groups", new JsonArray());
            out.getAsJsonArray("groups").add(group);
            out.add("purchaseUrl", store.data.get("purchaseUrl"));
            return ok(out);
        });
        // the older lesson route (queryLessonListV2, BreakThroughInfo): the level's lessons in one list
        r.put("/lesson/queryLessonListV2", req -> {
            JsonObject level = level(store, req.param("lessonLevel"));
            JsonObject out = new JsonObject();
            out.add("lessonLevel", level.get("level"));
            out.add("lessonLevelName", level.get("levelName"));
            out.add("gameLevels", levelLessons(store, req.user(), level));
            out.addProperty("bckLevelListUrl", "/bck_level"); // the level list's page, which the screen's level bar opens
            out.add("purchaseUrl", store.data.get("purchaseUrl"));
            out.add("smallBannerList", new JsonArray());
            return ok(out);
        });
        r.put("/lesson/levels", req -> {
            JsonObject levels = store.data.getAsJsonObject("levels");
            String type = req.need("type");
            return levels.has(type) ? ok(levels.get(type)) : fail(1001, "no such course type");
        });
        r.put("/lesson/canStudy", req -> {
            JsonObject l = store.one("lessons", "lessonId", req.need("lessonId"));
            return l == null ? fail(1001, "no such lesson") : ok(Map.of("res", l.has("free") && l.get("free").getAsBoolean()));
        });
        r.put("/lesson/lessonRemind", req -> {
            JsonObject u = req.user();
            JsonArray out = new JsonArray();
            if (u.has("camps")) {
                u.getAsJsonArray("camps").forEach(id -> out.add(store.one("courses", "campId", id.getAsString())));
            }
            return ok(out);
        });
        r.put("/physical/huiben/scan/check/benefit", req -> {
            JsonObject code = store.one("redeemCodes", "code", req.need("levelCode"));
            String warning = refusal(store, code);
            JsonObject out = new JsonObject();
            out.addProperty("codeIsEffective", warning == null);
            out.addProperty("warningDesc", warning);
            out.addProperty("tipDesc", warning == null ? code.get("tip").getAsString() : null);
            return ok(out);
        });
        r.put("/physical/huiben/scan/obtain/benefit", req -> {
            JsonObject u = req.user();
            JsonObject code = store.one("redeemCodes", "code", req.need("levelCode"));
            String warning = refusal(store, code);
            if (warning != null || !store.redeem(code.get("code").getAsString(), u.get("uid").getAsLong())) {
                return fail(PAID.equals(warning) ? 1010 : 1001, warning == null ? "code already used" : warning);
            }
            return ok(Map.of("obtainRes", true, "skipUrl", "qimiaoenglish://mainapp/album_detail?albumId=" + code.get("albumId").getAsString()));
        });
        // the scan tab's page (activateCourse): the data set's title, guide picture and buy banners (a jump link is a page of this server)
        r.put("/physicalBooks/activateCourse", req -> ok(store.data.get("activateCourse")));
    }
}
