package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.ok;

/**
 * Stands in for the gateway endpoints that the main screen asks for when it opens
 * (ApiService.getOperationInfo, queryCoursePopData, queryExperienceCampLessonIdsV31,
 * listBizAddTeacherDetail, getUserModule: the user's launch tab, queryReport,
 * queryPlanPageBottomBanner, queryAddTeacherPopWindow):
 * pop-ups from the data set until their report says they were shown, and the rest from the data
 * set and the reports received.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/home/queryHomeResource", req -> {
            JsonObject pop = store.data.getAsJsonObject("homePopup");
            if (pop == null) {
                return ok((JsonElement) null);
            }
            Map<String, String> seen = new HashMap<>(Map.of("id", pop.get("id").getAsString()));
            seen.put("byUid", String.valueOf(req.uid));
            return ok(store.reported("/home/userResourceReport", seen) ? null : pop);
        });
        r.put("/userlog/course/queryPopData", req -> {
            JsonObject pops = store.data.getAsJsonObject("coursePopups");
            String type = req.need("type");
            boolean shown = store.reported("/userlog/pop/report", Map.of("type", type, "testId", String.valueOf(req.param("testId"))));
            JsonObject out = pops.has(type) ? pops.getAsJsonObject(type).deepCopy() : new JsonObject();
            out.addProperty("needPop", pops.has(type) && !shown);
            return ok(out);
        });
        r.put("/lesson/queryExperienceCampLessonIdsV31", req -> {
            for (JsonElement c : store.data.getAsJsonArray("courses")) {
                JsonArray free = new JsonArray();
                for (JsonObject l : store.find("lessons", "campRef", c.getAsJsonObject().get("campId").getAsString())) {
                    if (l.has("free") && l.get("free").getAsBoolean()) {
                        free.add(l.get("lessonId"));
                    }
                }
                if (!free.isEmpty()) {
                    return ok(Map.of("campId", c.getAsJsonObject().get("campId"), "lessonIds", free));
                }
            }
            return ok(new JsonObject());
        });
        r.put("/user/listBizAddTeacherDetail", req -> {
            JsonArray out = new JsonArray();
            for (String t : req.need("bizTypeList").split("[,\\s]+")) {
                out.add(LocalServer.GSON.toJsonTree(Map.of("addedTeacher", false, "bizType", Integer.parseInt(t), "groupCode", "", "redirectUrl", req.base + "/gatekeeper/xmkp-ort-h5/addTeacher"))); // one of the pages
            }
            return ok(out);
        });
        r.put("/user/getUserModule", req -> ok(req.user().has("launchTab") ? req.user().get("launchTab") : new JsonPrimitive(1)));
        r.put("/userlog/queryReport", req -> {
            String type = req.need("type"), uid = req.need("uid");
            return ok(store.reported("/userlog/report", Map.of("uid", uid, "type", type)) ? Map.of("uid", uid, "type", type) : null);
        });
        r.put("/home/queryPlanPageBottomBanner", req -> {
            JsonObject all = store.data.has("questionnaires") ? store.data.getAsJsonObject("questionnaires") : new JsonObject();
            return ok(all.get(req.need("businessLine")));
        });
        r.put("/user/resource/addTeacher/popWindow/query", req -> ok(req.uid == null || !store.user(req.uid).has("camps") ? null
                : Map.of("appCode", 1, "businessType", req.num("businessType", 0), "platformType", 1, "resourceInfos", new JsonArray())));
    }
}
