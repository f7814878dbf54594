package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Test-only changes to the local backend's state, which neither the data set nor any request can
 * make: paid content is granted here alone.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** Makes the user of this mobile (created if new) own a paid camp. */
    public static void grantCamp(LocalServer server, String mobile, long campId) {
        server.store.edit(server.store.userByMobile(mobile).getKey(), u -> {
            if (!u.has("camps")) {
                u.add("camps", new JsonArray());
            }
            u.getAsJsonArray("camps").add(campId);
            return null;
        });
    }

    /** Makes this lesson the one the user of this mobile (created if new) studied last. */
    public static void lastLesson(LocalServer server, String mobile, long lessonId) {
        server.store.edit(server.store.userByMobile(mobile).getKey(), u -> {
            u.addProperty("lastLesson", lessonId);
            return null;
        });
    }

    /** Adds n copies of this lesson (ids 8001 on, titles 第1课 on) to the data set while the block runs. */
    public static void withCopies(LocalServer server, long lessonId, int n, Runnable block) {
        JsonArray lessons = server.store.data.getAsJsonArray("lessons");
        JsonObject lesson = server.store.one("lessons", "lessonId", String.valueOf(lessonId));
        for (int i = 1; i <= n; i++) {
            JsonObject copy = lesson.deepCopy();
            copy.addProperty("lessonId", 8000 + i);
            copy.addProperty("title", "第" + i + "课");
            lessons.add(copy);
        }
        try {
            block.run();
        } finally {
            for (int i = 0; i < n; i++) {
                lessons.remove(lessons.size() - 1);
            }
        }
    }

    /** Adds a copy of the front page's banner to the data set while the block runs. */
    public static void withSecondBanner(LocalServer server, Runnable block) {
        JsonArray banners = server.store.data.getAsJsonObject("home").getAsJsonObject("frontpage").getAsJsonArray("bannerList");
        banners.add(banners.get(0).deepCopy());
        try {
            block.run();
        } finally {
            banners.remove(banners.size() - 1);
        }
    }

    /** Adds a third step (with the second's voice) to the study guide's steps while the block runs. */
    public static void withGuideStep3(LocalServer server, Runnable block) {
        JsonArray popups = server.store.data.getAsJsonArray("guidePopups");
        JsonObject step = popups.get(1).getAsJsonObject().deepCopy();
        step.addProperty("stepIndex", 3);
        popups.add(step);
        try {
            block.run();
        } finally {
            popups.remove(popups.size() - 1);
        }
    }

    /** Sets the version at which the data set offers a course package (null: none) and returns the one before. */
    public static String coursePackageVersion(LocalServer server, String bundle, String version) {
        var packages = server.store.data.getAsJsonObject("coursePackages");
        var before = packages.remove(bundle);
        if (version != null) {
            packages.addProperty(bundle, version);
        }
        return before == null ? null : before.getAsString();
    }

    /** Sets the data set's release version and returns the one before. */
    public static String releaseVersion(LocalServer server, String version) {
        var release = server.store.data.getAsJsonObject("appRelease");
        String before = release.get("version").getAsString();
        release.addProperty("version", version);
        return before;
    }

    /**
     * Makes the route of this path answer its next request for this page (currentPage) after
     * delayMs, and with this HTTP status unless it is 200; the route answers as before after that.
     */
    public static void holdPage(LocalServer server, String path, long page, long delayMs, int status) throws ReflectiveOperationException {
        var routes = routes(server);
        LocalServer.Route route = routes.get(path);
        routes.put(path, req -> {
            if (req.num("currentPage", 1) != page) {
                return route.handle(req);
            }
            routes.put(path, route);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return status == 200 ? route.handle(req) : new LocalServer.Reply(status, LocalServer.error(status, "held", status));
        });
    }

    /** Makes the configuration center answer this item in this group too while the block runs. */
    public static void withConfigItem(LocalServer server, String group, String item, String value, Runnable block) throws ReflectiveOperationException {
        var routes = routes(server);
        LocalServer.Route route = routes.get("/config-center/v1/groups");
        routes.put("/config-center/v1/groups", req -> {
            LocalServer.Reply reply = route.handle(req);
            reply.body().getAsJsonObject().getAsJsonObject("data").getAsJsonObject(group).addProperty(item, value);
            return reply;
        });
        try {
            block.run();
        } finally {
            routes.put("/config-center/v1/groups", route);
        }
    }

    /** Notes this parameter of each request to the route of this path in asked while the block runs. */
    public static void noting(LocalServer server, String path, String param, java.util.List<String> asked, Runnable block) throws ReflectiveOperationException {
        var routes = routes(server);
        LocalServer.Route route = routes.get(path);
        routes.put(path, req -> {
            asked.add(req.param(param));
            return route.handle(req);
        });
        try {
            block.run();
        } finally {
            routes.put(path, route);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, LocalServer.Route> routes(LocalServer server) throws ReflectiveOperationException {
        var field = LocalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        return (Map<String, LocalServer.Route>) field.get(server);
    }
}
