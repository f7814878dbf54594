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
 * Stands in for the gateway's lesson and redemption endpoints (ApiService.getLessonList,
 * lessonLevels, lessonCanStudy, getLessonRemind, checkLevelCode, bindLevelCode, getLiveLessonList,
 * queryWeiQiLessonList, queryResourceLocationList, queryBookList): the data set's
 * courses and lessons, paged and filtered by level; only free lessons open. A redemption code is
 * checked against the data set and can be bound once; its course then counts among the user's.
 * A live package lists its live lessons; the weiqi land and the fast read shelf list theirs, unbought.
 */
final class Lessons {

    private Lessons() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/lesson/queryLessonList", req -> {
            String level = req.param("level");
            List<JsonObject> lessons = new ArrayList<>();
            Set<String> levels = new LinkedHashSet<>();
            for (JsonObject c : store.find("courses", "businessType", req.need("businessType"))) {
                for (JsonObject l : store.find("lessons", "campRef", c.get("campId").getAsString())) {
                    levels.add(l.get("level").getAsString());
                    if (level == null || level.isEmpty() || level.equals(l.get("level").getAsString())) {
                        JsonObject o = l.deepCopy();
                        o.addProperty("lock", !(l.has("free") && l.get("free").getAsBoolean()));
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
            out.add("startCardDtos", new JsonArray());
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
            // lessons in one group; free ones (and those of camps the user bought) are open.
            JsonObject u = req.user();
            JsonObject level = store.data.getAsJsonObject("levels").getAsJsonArray("1").get(0).getAsJsonObject();
            for (JsonElement e : store.data.getAsJsonObject("levels").getAsJsonArray("1")) {
                if (e.getAsJsonObject().get("level").getAsString().equals(req.param("lessonLevel"))) {
                    level = e.getAsJsonObject();
                }
            }
            JsonArray lessons = new JsonArray();
            for (JsonObject c : store.find("courses", "businessType", "1")) {
                boolean bought = u.has("camps") && u.getAsJsonArray("camps").contains(c.get("campId"));
                for (JsonObject l : store.find("lessons", "campRef", c.get("campId").getAsString())) {
                    if (!level.get("level").equals(l.get("level"))) {
                        continue;
                    }
                    boolean open = bought || l.has("free") && l.get("free").getAsBoolean();
                    JsonObject o = new JsonObject();
                    o.add("lessonId", l.get("lessonId"));
                    o.add("lessonTitle", l.get("title"));
                    o.add("lessonLevel", l.get("level"));
                    o.add("lessonCoverUrl", c.get("coverUrl"));
                    o.addProperty("index", String.valueOf(lessons.size() + 1));
                    o.add("campId", c.get("campId"));
                    o.add("semesterId", l.get("semesterRef"));
                    o.addProperty("purchased", open);
                    o.addProperty("unLocked", open);
                    o.addProperty("started", true);
                    o.addProperty("tryListening", !bought && open);
                    lessons.add(o);
                }
            }
            JsonObject group = new JsonObject();
            group.add("groupId", level.get("level"));
            group.add("unitName", level.get("levelName"));
            group.add("lessons", lessons);
            JsonObject out = new JsonObject();
            out.add("level", level.get("level"));
            out.add("lessonLevel", level.get("level"));
            out.add("lessonLevelName", level.get("levelName"));
            out.add("groups", new JsonArray());
            out.getAsJsonArray("groups").add(group);
            out.add("purchaseUrl", store.data.get("purchaseUrl"));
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
            String warning = code == null ? "invalid code" : store.isRedeemed(code.get("code").getAsString()) ? "code already used" : null;
            JsonObject out = new JsonObject();
            out.addProperty("codeIsEffective", warning == null);
            out.addProperty("warningDesc", warning);
            out.addProperty("tipDesc", warning == null ? code.get("tip").getAsString() : null);
            return ok(out);
        });
        r.put("/physical/huiben/scan/obtain/benefit", req -> {
            JsonObject u = req.user();
            JsonObject code = store.one("redeemCodes", "code", req.need("levelCode"));
            if (code == null || !store.redeem(code.get("code").getAsString(), u.get("uid").getAsLong())) {
                return ok(Map.of("obtainRes", false, "devMsg", code == null ? "invalid code" : "code already used"));
            }
            store.edit(u, x -> {
                if (!x.has("camps")) {
                    x.add("camps", new JsonArray());
                }
                x.getAsJsonArray("camps").add(code.get("campId"));
                return null;
            });
            return ok(Map.of("obtainRes", true, "skipUrl", ""));
        });
    }
}
