package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The upload host that upload.ChunkUploadTask calls (upload.url.UploadUrls): a token naming the
 * upload domain, the file's blocks (each answered with its ctx and md5) and the merge of the blocks
 * listed in ctxList into one file. Uploaded files live in memory.
 */
final class UploadRoutes {
    private static final Map<String, byte[]> BLOCKS = new ConcurrentHashMap<>();
    static final Map<Long, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private UploadRoutes() {
    }

    static void register(Map<String, LocalServer.Route> r) {
        r.put("/clamper-token/token/upload", req -> {
            req.need("fileName");
            JsonObject o = new JsonObject();
            o.addProperty("ret", 0);
            o.addProperty("token", "up-" + IDS.incrementAndGet());
            o.addProperty("uploadDomain", req.base);
            return new LocalServer.Reply(200, o);
        });
        r.put("/upload/file/blk", req -> {
            String ctx = "ctx-" + IDS.incrementAndGet();
            BLOCKS.put(ctx, req.raw);
            JsonObject data = new JsonObject();
            data.addProperty("ctx", ctx);
            data.addProperty("md5", String.format("%032x", new BigInteger(1, md5().digest(req.raw))));
            data.addProperty("multipartId", req.params.getOrDefault("multipartId", "mp-" + ctx));
            data.addProperty("serverIp", "127.0.0.1");
            return success(data);
        });
        r.put("/upload/merge/mkfile", req -> {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (JsonElement ctx : req.json.getAsJsonArray("ctxList")) {
                byte[] block = BLOCKS.remove(ctx.getAsString());
                if (block == null) {
                    return new LocalServer.Reply(400, LocalServer.error(400, "no such block " + ctx, 400));
                }
                file.writeBytes(block);
            }
            long id = IDS.incrementAndGet();
            FILES.put(id, file.toByteArray());
            JsonObject data = new JsonObject();
            data.addProperty("uploadId", id);
            data.addProperty("freeFileUrl", req.base + "/uploads/" + id + "." + req.param("fileExtName"));
            return success(data);
        });
    }

    private static LocalServer.Reply success(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.add("data", data);
        return new LocalServer.Reply(200, o);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
