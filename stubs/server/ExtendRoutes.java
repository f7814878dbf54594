package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Route;

/**
 * Stands in for the gateway's extend page route (ApiService.queryExpandInfo, ExtendViewModel): the
 * page (ExpandInfoBean) of the signed-in user (else 401), from the data set: the recommended
 * accompany album's first audio, the other accompany albums as dictation albums, and the courses
 * that this user doesn't own yet.
 */
final class ExtendRoutes {

    private ExtendRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/expand/queryExpandInfo", req -> {
            JsonObject u = req.user(), out = new JsonObject();
            JsonArray dictations = new JsonArray();
            for (JsonObject page : store.find("accompany", "type", "recommend")) {
                JsonArray audios = ContentRoutes.accompanyAudios(store, page.get("albumId").getAsString());
                out.add("dictationVo", audios.isEmpty() ? null : audios.get(0));
            }
            for (var p : store.data.getAsJsonArray("accompany")) {
                JsonObject a = store.one("albums", "albumId", p.getAsJsonObject().get("albumId").getAsString());
                if (!p.getAsJsonObject().get("type").getAsString().equals("recommend")) {
                    dictations.add(LocalServer.GSON.toJsonTree(Map.of("id", a.get("albumId").getAsString(), "title", a.get("title").getAsString(),
                            "subTitle", a.get("subtitle").getAsString(), "label", "", "coverUrl", a.get("coverPath").getAsString())));
                }
            }
            JsonArray courses = new JsonArray();
            for (var c : store.data.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                if (!Lessons.owns(u, course)) {
                    courses.add(LocalServer.GSON.toJsonTree(Map.of("id", course.get("campId").getAsLong(), "nameChn", course.get("name").getAsString(),
                            "coverUrl", course.get("coverUrl").getAsString(), "businessType", course.get("businessType").getAsString(),
                            "jumpUrl", store.data.get("purchaseUrl").getAsString(), "jumpType", "h5", "buttonDesc", course.get("days").getAsInt() + " days", "label", "")));
                }
            }
            JsonObject more = new JsonObject();
            more.add("title", store.data.get("expandCourseTitle"));
            more.addProperty("pageNum", "1");
            more.addProperty("pageSize", courses.size());
            more.addProperty("totalCount", courses.size());
            more.addProperty("totalPage", 1);
            more.add("data", courses);
            out.add("dictationConfigsVo", dictations);
            out.add("pagableInfoDto", more);
            return LocalServer.ok(out);
        });
    }
}
