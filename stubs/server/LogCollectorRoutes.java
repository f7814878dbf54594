package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The log collector that the log uploader (xmlogmanager LogUploadHandler) posts its files to
 * (/collector/xl/v2): each multipart "file" part is kept by its file name, and the answer's
 * "msg" lists the names received, which the uploader then deletes.
 */
public final class LogCollectorRoutes {
    private static final Pattern FILE_PART =
            Pattern.compile("filename=\"([^\"]+)\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL);
    private static final Map<String, String> LOGS = new ConcurrentHashMap<>();

    private LogCollectorRoutes() {
    }

    /** The content of the log file uploaded under this name, or null. */
    public static String uploadedLog(String name) {
        return LOGS.get(name);
    }

    static void register(Map<String, LocalServer.Route> r) {
        r.put("/collector/xl/v2", req -> {
            StringBuilder names = new StringBuilder();
            Matcher m = FILE_PART.matcher(new String(req.raw, StandardCharsets.UTF_8));
            while (m.find()) {
                LOGS.put(m.group(1), m.group(2));
                names.append(names.length() == 0 ? "" : ",").append(m.group(1));
            }
            JsonObject o = new JsonObject();
            o.addProperty("msg", names.toString());
            return new LocalServer.Reply(200, o);
        });
    }
}
