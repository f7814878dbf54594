package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * The course engine's update check (XMCCManager's check URL, /dog-portal/check/14/[time]): each
 * course package {@code <bundleName>.zip} beside the data set is offered at the version that the
 * data set's coursePackages gives it, with its md5 and its /media/ URL on this server; the lesson
 * resource packages (CocosCoursePreDownload) and their local-package report.
 */
final class ModsRoutes {
    private ModsRoutes() {
    }

    static void register(Map<String, LocalServer.Route> r, Store store, File dataDir) {
        LocalServer.Route check = req -> {
            JsonArray bundles = new JsonArray();
            File[] zips = dataDir.listFiles((d, n) -> n.endsWith(".zip"));
            Arrays.sort(zips == null ? new File[0] : zips);
            JsonObject versions = store.data.getAsJsonObject("coursePackages");
            for (File zip : zips == null ? new File[0] : zips) {
                String name = zip.getName().substring(0, zip.getName().length() - 4);
                if (!versions.has(name)) {
                    continue;
                }
                JsonObject b = new JsonObject();
                b.addProperty("bundleName", name);
                b.add("version", versions.get(name));
                b.addProperty("url", "/media/" + zip.getName());
                b.addProperty("md5", md5(zip));
                b.addProperty("isPreLoad", false);
                bundles.add(b);
            }
            return LocalServer.ok(bundles);
        };
        r.put("/dog-portal/check/14", check);
        r.put("/dog-portal/check/14/", check);
        // Each lesson asked for is served the go course's package (xm-go.zip) at its version.
        r.put("/xmkp-ort-resource-package/api/queryLessonResPackageDetail", req -> {
            File zip = new File(dataDir, "xm-go.zip");
            JsonArray packages = new JsonArray();
            if (req.json.has("lessonIds") && zip.isFile()) {
                for (JsonElement id : req.json.getAsJsonArray("lessonIds")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", id.getAsLong());
                    p.addProperty("lesson_id", id.getAsLong());
                    p.addProperty("resource_url", "/media/" + zip.getName());
                    p.addProperty("md5", md5(zip));
                    p.add("version", store.data.getAsJsonObject("coursePackages").get("xm-go"));
                    packages.add(p);
                }
            }
            return LocalServer.ok(packages);
        });
        r.put("/xmkp-ort-resource-package/api/reportLocalLessonPackageInfo", req -> LocalServer.ok(JsonNull.INSTANCE));
    }

    private static String md5(File f) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
            return String.format("%032x", new BigInteger(1, d));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
