package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the object storage that course uploads go to: the gateway's temporary keys
 * (CosCredentialProviderKt: /qqx/cos/check) name one bucket and folder and give a session token for
 * half an hour; the object storage SDK stand-in puts a file to /storage/{bucket}/{key} with such a
 * token, which keeps it in memory, and a GET of that address serves it back. The error bodies are
 * the service's codes: NoSuchBucket, AccessDenied, NoSuchKey.
 */
final class CosRoutes {
    static final String BUCKET = "course-uploads";
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private CosRoutes() {
    }

    static void register(Map<String, LocalServer.Route> r) {
        r.put("/cos/check", req -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            long now = System.currentTimeMillis() / 1000;
            JsonObject credentials = new JsonObject();
            credentials.addProperty("tmpSecretId", "id-" + token.substring(0, 8));
            credentials.addProperty("tmpSecretKey", "key-" + token.substring(9, 13));
            credentials.addProperty("sessionToken", token);
            JsonObject data = new JsonObject();
            data.addProperty("bucket", BUCKET);
            data.addProperty("folderName", "course");
            data.addProperty("startTime", now);
            data.addProperty("expiredTime", now + 1800);
            data.add("credentials", credentials);
            return LocalServer.ok(data);
        });
    }

    /** An object request under /storage/: PUT keeps the body at the path, GET serves it. */
    static void object(HttpExchange ex, String path) throws IOException {
        byte[] body = OBJECTS.get(path);
        String error = null;
        if (!path.startsWith("/storage/" + BUCKET + "/")) {
            error = "NoSuchBucket";
        } else if ("PUT".equals(ex.getRequestMethod())) {
            if (TOKENS.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-cos-security-token")))) {
                OBJECTS.put(path, ex.getRequestBody().readAllBytes());
                body = new byte[0];
            } else {
                error = "AccessDenied";
            }
        } else if (body == null) {
            error = "NoSuchKey";
        }
        if (error != null) {
            body = error.getBytes(StandardCharsets.UTF_8);
        }
        LocalServer.send(ex, error == null ? 200 : "AccessDenied".equals(error) ? 403 : 404,
                error != null ? "text/plain" : "application/octet-stream", body);
    }
}
