package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.LocalServer.Route;

import static server.LocalServer.ok;

/**
 * Stands in for the calls that the lesson route, the study guide, the oral evaluation and the
 * tracking module make: the trace collector (XmTrace: POST /collector/v1 keeps each event), the
 * study guide (ApiService.getGuidanceInfo: its steps for a user whom the data set gives a guide
 * group), the placement tag (queryKipperInfo, by course version), the add-teacher reminder
 * (remindAndPullCarding: for a user who owns a camp) and the evaluation warrant
 * (AliBizWarrantIdProvider: /aliyunSpeech/getWarrant, good for the data set's warrantSeconds).
 */
public final class AppExtraRoutes {
    private static final List<JsonObject> TRACE_EVENTS = new CopyOnWriteArrayList<>();

    private AppExtraRoutes() {
    }

    /** The trace events the collector took so far, in order. */
    public static List<JsonObject> traceEvents() {
        return TRACE_EVENTS;
    }

    static void register(Map<String, Route> r, Store store) {
        r.put("/collector/v1", req -> {
            TRACE_EVENTS.add(JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8)).getAsJsonObject());
            return ok((JsonElement) null);
        });
        r.put("/user/getGuidanceInfo", req -> {
            JsonObject u = req.user(), out = new JsonObject();
            out.addProperty("userGroup", u.has("guideGroup") ? u.get("guideGroup").getAsInt() : 1);
            out.addProperty("abPopupType", "default");
            out.addProperty("campId", "");
            out.add("popupList", u.has("guideGroup") ? store.data.get("guidePopups") : new JsonArray());
            return ok(out);
        });
        r.put("/xxm/v1/childAgent/bckKipperInfo", req -> {
            req.user();
            JsonObject kipper = store.data.getAsJsonObject("kipper");
            String version = req.need("bckVersion");
            return ok(kipper.has(version) ? kipper.get(version) : LocalServer.GSON.toJsonTree(Map.of("showKipper", false, "showTip", false)));
        });
        r.put("/lesson/remindAndPullCarding", req -> {
            JsonObject u = req.user(), out = store.data.getAsJsonObject("pullCarding").deepCopy();
            JsonObject camp = u.has("camps") && !u.getAsJsonArray("camps").isEmpty()
                    ? store.one("courses", "campId", u.getAsJsonArray("camps").get(0).getAsString()) : null;
            out.addProperty("needRemindBuyLongCamp", camp != null);
            out.addProperty("needPunchCard", false);
            out.addProperty("addTeacherUrl", camp == null ? "" : camp.get("addTeacherURL").getAsString());
            return ok(out);
        });
        r.put("/aliyunSpeech/getWarrant", req -> {
            req.user();
            return ok(Map.of("warrantId", "w" + Store.random(32),
                    "expireAt", System.currentTimeMillis() / 1000 + store.data.get("warrantSeconds").getAsLong()));
        });
    }
}
