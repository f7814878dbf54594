package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Reply;
import server.LocalServer.Req;
import server.LocalServer.Route;

/**
 * Stands in for the passport host (LoginUrls, NetworkApi.queryLoginStatus): nonces, SMS codes
 * that it issues and checks, sign-in by mobile and SMS key, sign-in status and sign-out. Its
 * answers are flat objects with ret and msg, as LoginRequest reads them. The "SMS" is printed on
 * the server's output and kept in its outbox (LocalServer.lastSmsCode). The signature parameter
 * can't be checked here (the app signs natively); the one-time nonce is.
 */
final class Passport {

    static final int WRONG_CODE = 1002;

    private Passport() {
    }

    static void register(Map<String, Route> routes, Store store) {
        Route nonce = req -> flat(0, "ok").with("nonce", store.newNonce()).reply();
        routes.put("/mobile/nonce", nonce);
        routes.put("/authentication-server/nonce", nonce);
        routes.put("/mobile/sms/v3/send", req -> {
            if (!store.useNonce(req.param("nonce"))) {
                return flat(1003, "nonce expired").reply();
            }
            String mobile = req.need("mobile");
            String code = store.issueSmsCode(mobile);
            System.out.println("[local-server] SMS to " + mobile + ": your code is " + code);
            return flat(0, "sent").reply();
        });
        routes.put("/mobile/sms/v2/verify", req -> {
            if (!store.useNonce(req.param("nonce"))) {
                return flat(1003, "nonce expired").reply();
            }
            String key = store.verifySmsCode(req.need("mobile"), req.need("code"));
            return key == null ? flat(WRONG_CODE, "wrong or expired code").reply()
                    : flat(0, "ok").with("bizKey", key).reply();
        });
        routes.put("/mobile/login/quick/v2", req -> {
            String mobile = req.need("mobile");
            if (!store.useNonce(req.param("nonce")) || !store.useSmsKey(req.param("smsKey"), mobile)) {
                return flat(WRONG_CODE, "sms key refused").reply();
            }
            Map.Entry<JsonObject, Boolean> user = store.userByMobile(mobile);
            long uid = user.getKey().get("uid").getAsLong();
            String shown = user.getKey().get("mobile").getAsString();
            return flat(0, "ok").with("uid", uid).with("token", store.signIn(uid))
                    .with("mobileMask", shown.length() > 7 ? shown.substring(0, 3) + "****" + shown.substring(7) : shown)
                    .with("mobileCipher", mobile).with("isFirst", user.getValue()).with("toSetPwd", false).reply();
        });
        routes.put("/mobile/login/check", req -> flat(0, "ok").with("login", req.uid != null).reply());
        routes.put("/mobile/login/check_status", req -> {
            JsonObject status = new JsonObject();
            status.addProperty("login", req.uid != null);
            status.addProperty("uid", req.uid == null ? 0 : req.uid);
            status.addProperty("token", "");
            status.addProperty("logoutCode", req.uid != null ? "0" : req.kickedUid != null ? "10001" : "1");
            status.addProperty("logoutMsg", req.uid != null ? "" : req.kickedUid != null ? "on too many devices" : "signed out");
            return LocalServer.ok(status);
        });
        routes.put("/mobile/v1/thirdparty/getBindStatus", req -> {
            req.user();
            return flat(0, "ok").with("bindStatuses", new JsonArray()).reply();
        });
        routes.put("/mobile/logout", req -> flat(store.signOut(req.uid) ? 0 : 1008, "signed out").reply());
    }

    /** A flat passport answer being built. */
    static final class Flat {
        final JsonObject o = new JsonObject();

        Flat with(String key, Object value) {
            o.add(key, LocalServer.GSON.toJsonTree(value));
            return this;
        }

        Reply reply() {
            return new Reply(200, o);
        }
    }

    static Flat flat(int ret, String msg) {
        return new Flat().with("ret", ret).with("msg", msg);
    }
}
