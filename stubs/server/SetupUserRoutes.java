package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's course-order side (ApiService: courseorder/queryCourseInfoV3,
 * createTradeOrder, queryOrderStatus) that the first-meeting page of the set-up flow uses: the
 * recommended course from setupuser.json beside data.json, an order placed for it for
 * the signed-in user, and that order's status. Orders are never paid or opened here: the status
 * always answers false.
 */
final class SetupUserRoutes {

    private SetupUserRoutes() {
    }

    static void register(Map<String, Route> r, File dataDir) throws IOException {
        JsonObject course = JsonParser.parseString(Files.readString(new File(dataDir, "setupuser.json").toPath()))
                .getAsJsonObject().getAsJsonObject("recommendCourse");
        r.put("/courseorder/queryCourseInfoV3", req -> {
            req.user();
            return ok(course);
        });
        r.put("/courseorder/createTradeOrder", req -> {
            JsonObject u = req.user();
            if (req.num("albumID", -1) != course.get("albumID").getAsLong()) {
                return fail(1001, "no such course");
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("code", 0);
            dto.addProperty("message", "ok");
            dto.addProperty("orderNo", "S9-" + u.get("uid").getAsString() + "-" + course.get("albumID").getAsString());
            return ok(order(course, u, dto));
        });
        r.put("/courseorder/queryOrderStatus", req -> ok(order(course, req.user(), null)));
    }

    private static JsonObject order(JsonObject course, JsonObject u, JsonObject dto) {
        JsonObject o = new JsonObject();
        o.add("albumID", course.get("albumID"));
        o.add("free", course.get("free"));
        o.add("newUserGuideUrl", course.get("newUserGuideUrl"));
        if (dto != null) {
            o.add("orderResponseDto", dto);
        }
        o.addProperty("orderStatus", false);
        o.add("uid", u.get("uid"));
        return o;
    }
}
