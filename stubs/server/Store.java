package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the backend's storage: the data set read from data.json (catalogue and seeded
 * users) plus what requests change (sign-ins, codes, profile edits, play records, settings,
 * redeemed codes), kept in memory for the life of the server.
 */
final class Store {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_TTL_MS = 5 * 60 * 1000;

    final JsonObject data;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    /** Tokens signed out because the account signed in on more than maxDevices devices since. */
    private final Map<String, Long> kicked = new HashMap<>();
    private final Map<String, Long> pens = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> smsKeys = new HashMap<>();
    private final Map<String, Long> usedCodes = new HashMap<>();
    private long nextUid = 1000;
    private long nextBabyId = 3000;

    Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("uid").getAsLong(), u);
            nextUid = Math.max(nextUid, u.get("uid").getAsLong());
        }
    }

    static String random(int hexChars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexChars) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    synchronized JsonObject user(long uid) {
        return users.get(uid);
    }

    synchronized List<JsonObject> usersWhere(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        users.values().stream().filter(p).forEach(out::add);
        return out;
    }

    /** The user whose token the token parameter or the Cookie, Authorization or token header carries. */
    synchronized Long uidOf(Headers headers, String tokenParam) {
        return uidOf(tokens, headers, tokenParam);
    }

    /** The account whose token in this request was signed out by sign-ins on other devices. */
    synchronized Long kickedUidOf(Headers headers, String tokenParam) {
        return uidOf(kicked, headers, tokenParam);
    }

    private static Long uidOf(Map<String, Long> tokens, Headers headers, String tokenParam) {
        if (tokenParam != null && tokens.containsKey(tokenParam)) {
            return tokens.get(tokenParam);
        }
        for (String name : new String[]{"Cookie", "Authorization", "token"}) {
            for (String value : headers.getOrDefault(name, List.of())) {
                for (String part : value.split("[;&=,\\s]+")) {
                    if (tokens.containsKey(part)) {
                        return tokens.get(part);
                    }
                }
            }
        }
        return null;
    }

    synchronized String newNonce() {
        String n = random(32);
        nonces.put(n, System.currentTimeMillis());
        return n;
    }

    /** A nonce is good once, within the code lifetime. */
    synchronized boolean useNonce(String nonce) {
        Long at = nonce == null ? null : nonces.remove(nonce);
        return at != null && System.currentTimeMillis() - at < CODE_TTL_MS;
    }

    synchronized String issueSmsCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        return code;
    }

    synchronized String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    /** Checks a code; the right code is used up and exchanged for a one-time sms key. */
    synchronized String verifySmsCode(String mobile, String code) {
        String[] c = smsCodes.get(mobile);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            return null;
        }
        smsCodes.remove(mobile);
        String key = random(24);
        smsKeys.put(key, mobile);
        return key;
    }

    synchronized boolean useSmsKey(String key, String mobile) {
        return key != null && mobile != null && mobile.equals(smsKeys.get(key)) && smsKeys.remove(key) != null;
    }

    /** The user of this mobile, created on first sign-in; the boolean tells if it is new. */
    synchronized Map.Entry<JsonObject, Boolean> userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(u.get("mobile").getAsString())) {
                return Map.entry(u, false);
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", ++nextUid);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", data.get("newUserNickname").getAsString());
        u.add("badges", new JsonObject());
        users.put(nextUid, u);
        return Map.entry(u, true);
    }

    synchronized long nextBabyId() {
        return ++nextBabyId;
    }

    synchronized String signIn(long uid) {
        String token = "tk" + random(32);
        tokens.put(token, uid);
        List<String> own = new ArrayList<>();
        tokens.forEach((t, u) -> { if (u == uid) own.add(t); });
        for (int i = 0; i < own.size() - data.get("maxDevices").getAsInt(); i++) {
            kicked.put(own.get(i), tokens.remove(own.get(i)));
        }
        return token;
    }

    /** Binds a reading pen (by serial number) to the account; returns the pen's device token. */
    synchronized String bindPen(long uid, String sn) {
        String token = "pen" + random(24);
        pens.put(sn, uid);
        return token;
    }

    synchronized boolean signOut(Long uid) {
        return uid != null && tokens.values().removeIf(uid::equals);
    }

    /** Marks a redemption code used by this user; false when it was used before. */
    synchronized boolean redeem(String code, long uid) {
        return usedCodes.putIfAbsent(code, uid) == null;
    }

    synchronized boolean isRedeemed(String code) {
        return usedCodes.containsKey(code);
    }

    /** Runs a change of a user's record under the store's lock. */
    synchronized <T> T edit(JsonObject user, java.util.function.Function<JsonObject, T> change) {
        return change.apply(user);
    }

    /** The user's object under this key (settings, play records...), made on first use. */
    synchronized JsonObject section(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonObject());
        }
        return user.getAsJsonObject(key);
    }

    /** Whether a report to a path ending so was made with these field values. */
    synchronized boolean reported(String pathEnd, Map<String, String> fields) {
        for (JsonElement e : data.has("reports") ? data.getAsJsonArray("reports") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("path").getAsString().endsWith(pathEnd) && fields.entrySet().stream()
                    .allMatch(f -> r.has(f.getKey()) && f.getValue().equals(r.get(f.getKey()).isJsonNull() ? "null" : r.get(f.getKey()).getAsString()))) {
                return true;
            }
        }
        return false;
    }

    /** Items of a data-set list whose field equals the value (compared as text). */
    List<JsonObject> find(String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject one(String list, String field, String value) {
        List<JsonObject> found = find(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }
}
