package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;

import server.LocalServer.Route;

/**
 * Stands in for the gateway's ranked and extra lesson routes of the reading course
 * (ApiService.queryLessonListV31, queryLessonListV4): they take the same query and answer in the
 * same shape as queryLessonListV3 (see Lessons), so they answer as it does.
 */
final class NavRoutes {

    private NavRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/lesson/queryLessonListV31", r.get("/lesson/queryLessonListV3"));
        r.put("/lesson/queryLessonListV4", r.get("/lesson/queryLessonListV3"));
        // The upload host's single-block form that the user info page's avatar upload calls
        // (UserInfoViewModel.uploadAvatar): a token, the whole file as one block, then the file
        // made of the block named by ctxLis (the path's /<size>/ext/<ext> is matched by prefix).
        r.put("/clamper-token/token", req -> {
            req.need("fileName");
            JsonObject o = new JsonObject();
            o.addProperty("token", "up-" + IDS.incrementAndGet());
            return new LocalServer.Reply(200, o);
        });
        r.put("/clamper-server/mkblk", req -> {
            String ctx = "blk-" + IDS.incrementAndGet();
            BLOCKS.put(ctx, req.raw);
            JsonObject o = new JsonObject();
            o.addProperty("ctx", ctx);
            o.addProperty("serverIp", "127.0.0.1");
            return new LocalServer.Reply(200, o);
        });
        r.put("/clamper-server/mkfile", req -> {
            byte[] block = BLOCKS.remove(req.need("ctxLis"));
            if (block == null) {
                return new LocalServer.Reply(400, LocalServer.error(400, "no such block", 400));
            }
            long id = IDS.incrementAndGet();
            UploadRoutes.FILES.put(id, block);
            JsonObject o = new JsonObject();
            o.addProperty("fileUrl", req.base + "/uploads/" + id + req.path.replaceFirst(".*/ext/", "."));
            return new LocalServer.Reply(200, o);
        });
    }

    private static final Map<String, byte[]> BLOCKS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();
}
