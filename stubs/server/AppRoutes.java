package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import server.LocalServer.Req;
import server.LocalServer.Route;

import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Stands in for the gateway's user side (ApiService: user, userDressUp, achievement,
 * userSettings, lesson settings, benefit, logistics, reports, start-up calls): the signed-in
 * user's profile read and edited, avatar frames, medals, settings, and what the start chain asks.
 * Payment and VIP state always answers unpaid.
 */
final class AppRoutes {

    private AppRoutes() {
    }

    static void register(Map<String, Route> r, Store store) {
        Route info = req -> ok(userInfo(store, req.user()));
        r.put("/user/queryUserInfo", info);
        r.put("/user/queryVerticalPersonInfo", info);
        r.put("/front/user/current/app", req -> new LocalServer.Reply(200, userInfo(store, req.user())));
        r.put("/user/1.6.0/updateUserInfo", req -> {
            editProfile(store, req);
            return ok((JsonElement) null);
        });
        r.put("/front/user/info", req -> new LocalServer.Reply(200, userInfo(store, editProfile(store, req))));
        r.put("/user/queryUserList", req -> { // the accounts of one person share a mobile; the WeChat ones are marked wechat
            JsonObject me = req.user();
            String mobile = me.get("mobile").getAsString();
            JsonArray users = new JsonArray();
            JsonArray changes = new JsonArray();
            store.usersWhere(u -> mobile.equals(u.get("mobile").getAsString())).forEach(u -> {
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.get("uid").getAsString());
                boolean wechat = u.has("wechat") && u.get("wechat").getAsBoolean();
                o.addProperty("loginType", wechat ? "wechat" : "code_mobile");
                if (!wechat) {
                    o.addProperty("mobile", mobile);
                    o.addProperty("encryptedMobile", mobile); // as the passport's mobileCipher: its code is sent to it
                }
                o.addProperty("thirdNickName", u.get("nickname").getAsString());
                users.add(o);
                if (u != me) { // the merge of the signed-in account into this one, which changeUser accepts
                    changes.add(LocalServer.GSON.toJsonTree(Map.of("fromUserId", String.valueOf(req.uid), "toUserId", u.get("uid").getAsString())));
                }
            });
            JsonObject ret = new JsonObject();
            ret.addProperty("flag", users.size() > 1 && me.has("doubleAccount") ? me.get("doubleAccount").getAsInt() : 0);
            ret.add("users", users);
            ret.addProperty("mainUserId", String.valueOf(req.uid));
            ret.add("changes", changes);
            return ok(ret);
        });
        r.put("/user/changeUser", req -> {
            String mobile = req.user().get("mobile").getAsString();
            JsonObject to = store.user(req.num("toUserId", -1));
            boolean same = to != null && mobile.equals(to.get("mobile").getAsString())
                    && String.valueOf(req.uid).equals(req.param("fromUserId"));
            return same ? ok(Map.of("status", true)) : fail(1001, "account can't be switched");
        });
        r.put("/user/getUserOrderInfo", req -> {
            req.user();
            return ok(Map.of("newPayStatus", "1", "payStatus", "1", "userPayStatus", "1", "swkdOrderStatus", "0", "weiqiPayStatus", "0"));
        });
        r.put("/user/deduceUserByOrder", req -> {
            JsonObject out = new JsonObject();
            for (String k : new String[]{"hasBuyOldCamp", "hasBuyNewCamp", "hasBuyNewLongCamp", "hasBuyNewNotLongCamp",
                    "hasBuyThreeCamp", "hasBuyThreeOneCamp", "hasBuyFourCamp", "hasThreeLongCampOrder",
                    "hasThreeExperienceCampOrder", "hasFourLongCampOrder", "hasFourExperienceCampOrder"}) {
                out.addProperty(k, false);
            }
            out.addProperty("oldSalePageUrl", req.base + "/gatekeeper/xmkp-ort-h5/campSale"); // one of the pages
            JsonObject u = req.user(), flags = store.data.getAsJsonObject("campKinds");
            for (JsonElement c : store.data.getAsJsonArray("courses")) { // the flags of the kinds of the camps the user owns
                if (Lessons.owns(u, c.getAsJsonObject())) {
                    c.getAsJsonObject().getAsJsonArray("kinds").forEach(k -> flags.getAsJsonArray(k.getAsString()).forEach(f -> out.addProperty(f.getAsString(), true)));
                }
            }
            return ok(out);
        });
        r.put("/benifit/queryBenefitByBusTypes", req -> {
            JsonArray out = new JsonArray();
            JsonArray types = req.json.has("businessTypes") ? req.json.getAsJsonArray("businessTypes") : new JsonArray();
            types.forEach(t -> out.add(LocalServer.GSON.toJsonTree(Map.of("hasBenefit", false, "businessType", t.getAsInt()))));
            return ok(out);
        });
        r.put("/benifit/queryBenefitByType", req -> ok(Map.of("status", "0", "unitId", "", "preSalePageUrl", "")));
        r.put("/logistics/queryAddressStatus", req -> {
            req.user();
            return ok(Map.of("addressStatus", false, "enable", false, "unfilledCount", 0));
        });
        r.put("/user/userAbTesting", req -> {
            String code = req.need("testingCode");
            JsonObject tests = store.data.getAsJsonObject("abTests");
            String group = (tests.has(code) ? tests.get(code) : tests.get("default")).getAsString();
            return ok(Map.of("testingCode", code, "groupCode", group));
        });
        r.put("/userDressUp/getAvatarFrameList", req -> {
            JsonObject u = req.user();
            JsonArray frames = new JsonArray();
            store.data.getAsJsonArray("avatarFrames").forEach(f -> frames.add(frame(u, f.getAsJsonObject())));
            return ok(frames);
        });
        r.put("/userDressUp/avatarFramePick", req -> {
            JsonObject u = req.user();
            String id = req.need("id");
            if (store.one("avatarFrames", "id", id) == null) {
                return fail(1001, "no such avatar frame");
            }
            return store.edit(u, x -> {
                x.addProperty("avatarFrameId", id);
                return ok((JsonElement) null);
            });
        });
        Medals.register(r, store);
        StartRoutes.register(r, store);
        Settings.register(r, store);
        r.put("/xmkp-h5offline-platform/h5Offline/app/config", req -> {
            JsonObject all = store.data.has("offlinePackages") ? store.data.getAsJsonObject("offlinePackages") : new JsonObject();
            String app = req.need("appName");
            return ok(Map.of("packages", all.has(app) ? all.get(app) : new JsonArray()));
        });
        r.put("/aso/userActivation", req -> ok("dev-" + Integer.toHexString((req.need("deviceOsType")
                + req.param("deviceId") + req.param("androidId") + req.param("oaid")).hashCode())));
        // the grey-scale update (ApiService.appGrayUpdate): the data set's release, with its scene, its
        // package's address on this server and its notes only when it is newer than the version the
        // app sends (its app-version header)
        r.put("/appPackage/updateRemind", req -> {
            JsonObject release = store.data.getAsJsonObject("appRelease");
            boolean newer = newer(release.get("version").getAsString(), req.headers.getFirst("app-version"));
            return ok(Map.of("version", release.get("version").getAsString(), "scene", newer ? release.get("scene").getAsString() : "",
                    "downloadUrl", newer ? release.get("file").getAsString() : "", "description", newer ? release.get("description").getAsString() : ""));
        });
        r.put("/xmkp-live-platform/business/wifipen/bind", req -> ok(store.bindPen(req.user().get("uid").getAsLong(), req.need("sn"))));
        r.put("/setting/queryCustomerServiceInfo", req -> ok(store.data.get("customerService")));
        Route report = req -> {
            JsonObject entry = req.json.deepCopy();
            req.params.forEach(entry::addProperty);
            entry.addProperty("path", req.path);
            entry.addProperty("byUid", req.uid);
            store.edit(store.data, d -> {
                if (!d.has("reports")) {
                    d.add("reports", new JsonArray());
                }
                d.getAsJsonArray("reports").add(entry);
                return null;
            });
            return ok((JsonElement) null);
        };
        for (String p : new String[]{"/userlog/report", "/home/userResourceReport", "/home/reportUserBehaviour",
                "/userCamplog/report", "/userlog/pop/report", "/user/resource/addTeacher/popWindow/report"}) {
            r.put(p, report);
        }
    }

    /** Whether version a (dotted numbers) is above b; an absent b is taken as equal. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? x : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** Stores the profile fields the request names (as NetworkApi.updateBabyProfile sends them). */
    private static JsonObject editProfile(Store store, Req req) {
        return store.edit(req.user(), u -> {
            String[][] fields = {{"nickname", "nickname"}, {"userSex", "sex"}, {"birthday", "birthday"}, {"babyHeaderUrl", "headerUrl"}};
            for (String[] f : fields) {
                if (req.param(f[0]) != null) {
                    u.addProperty(f[1], req.param(f[0]));
                }
            }
            return u;
        });
    }

    static JsonObject userInfo(Store store, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"nickname", "sex", "birthday", "headerUrl", "operationLocations"}) {
            o.add(k, u.get(k));
        }
        o.addProperty("userPayStatus", "1");
        o.addProperty("diamondAmount", 0);
        if (u.has("logistics")) { // the user's own record, as OrderConfigBean reads it (enable, addressStatus, addressUrl)
            o.add("logistics", u.get("logistics"));
        }
        if (u.has("avatarFrameId")) {
            o.add("avatarFrameDto", frame(u, store.one("avatarFrames", "id", u.get("avatarFrameId").getAsString())));
        }
        return o;
    }

    private static JsonObject frame(JsonObject user, JsonObject f) {
        JsonObject o = f.deepCopy();
        boolean current = user.has("avatarFrameId") && user.get("avatarFrameId").getAsString().equals(f.get("id").getAsString());
        o.addProperty("currentMark", current ? "1" : "0");
        return o;
    }
}
