package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.LocalServer.Route;

import static server.LocalServer.ok;

/**
 * The app-store activation report (adcenter.ReportApi: /aso/qqxActivate): each report needs its
 * action type, platform type and device id; the server keeps the reports it took, in order.
 */
public final class ModelRoutes {
    private static final List<JsonObject> ACTIVATIONS = new CopyOnWriteArrayList<>();

    private ModelRoutes() {
    }

    static void register(java.util.Map<String, Route> r) {
        r.put("/aso/qqxActivate", req -> {
            req.need("actionType");
            req.need("platformType");
            req.need("deviceId");
            ACTIVATIONS.add(req.json.deepCopy());
            return ok((JsonElement) null);
        });
    }

    /** The activation reports taken so far. */
    public static List<JsonObject> activations() {
        return ACTIVATIONS;
    }
}
