package server;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import server.LocalServer.Route;

/**
 * Stands in for the gateway's extend page route (ApiService.queryExpandInfo, ExtendViewModel): the
 * page's accompany audio, dictation albums and extra courses (ExpandInfoBean) from
 * extend_s9extend.json beside data.json, for a signed-in user (else 401).
 */
final class S9ExtendRoutes {

    private S9ExtendRoutes() {
    }

    static void register(Map<String, Route> r, File dataDir) throws IOException {
        var info = JsonParser.parseString(Files.readString(new File(dataDir, "extend_s9extend.json").toPath()))
                .getAsJsonObject().getAsJsonObject("expandInfo");
        r.put("/expand/queryExpandInfo", req -> {
            req.user();
            return LocalServer.ok(info.deepCopy());
        });
    }
}
