package common.app.client.core.remote.config;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreto.common.android.lib.network.QHttpClient;
import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.tool.DisplayMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Start-up entry of the remote configuration center: it prepares the shared store
 * ({@link base.ConfigStore}) that {@link config.ConfigCenter} reads, then loads every group and its
 * items from the app's backend into it. Until they arrive, or when the load fails, every read gives
 * what an earlier start's load kept, else the caller's default.
 */
public final class ConfigCenter {

    static final String GROUPS_URL = "https://mermaid.storyhub.example/config-center/v1/groups";

    private ConfigCenter() {
    }

    public static void init(Context context) {
        base.ConfigStore.init(context);
        load();
    }

    /** The backend answers {"data": {group: {item: value}}}; a value that is no string is kept as its JSON text. */
    private static void load() {
        try (Response response = QHttpClient.INSTANCE.getSync(DisplayMode.onServer(GROUPS_URL), null)) {
            JsonObject groups = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
                Map<String, String> items = new HashMap<>();
                for (Map.Entry<String, JsonElement> item : group.getValue().getAsJsonObject().entrySet()) {
                    JsonElement value = item.getValue();
                    items.put(item.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                config.ConfigStore.getInstance().putGroup(group.getKey(), items);
            }
        } catch (Exception e) {
            UtilLog.INSTANCE.e("ConfigCenter", "remote config not loaded: " + e);
        }
    }
}
