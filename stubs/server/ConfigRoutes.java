package server;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import server.LocalServer.Route;

/**
 * Stands in for the configuration center that the app loads at its start-up
 * (common.app.client.core.remote.config.ConfigCenter): every group with its items, from
 * configcenter.json beside data.json.
 */
final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(Map<String, Route> r, File dataDir) throws IOException {
        var groups = JsonParser.parseString(Files.readString(new File(dataDir, "configcenter.json").toPath()))
                .getAsJsonObject().getAsJsonObject("groups");
        r.put("/config-center/v1/groups", req -> LocalServer.ok(groups.deepCopy()));
    }
}
