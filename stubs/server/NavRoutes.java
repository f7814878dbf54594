package server;

import java.util.Map;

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
    }
}
