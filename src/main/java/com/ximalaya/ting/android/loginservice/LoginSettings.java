/*
 * Holds process-wide login settings as mutable static fields: the env switch read by
 * LoginEnvConfig and LoginUrls, OAuth scope strings, and a table that remaps third-party ids
 * before they are sent.
 */
package com.ximalaya.ting.android.loginservice;

import java.util.HashMap;
import java.util.Map;

public class LoginSettings {
    /**
     * Later addIdMappings calls overwrite entries that have the same key.
     */
    public static final Map<Integer, Integer> idMap = new HashMap<>();
    public static String sessionToken;
    // 1 正式，2 test，3 uat
    public static int env = 1;
    public static String wechatScope = "snsapi_userinfo";
    public static String qqScope = "get_simple_userinfo,get_user_info,add_share,get_fanslist,check_page_fans,add_t,add_pic_t";
    public static String weiboScope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static String optionalScope = "";
    public static String grantType = "authorization_code";
    public static String ucScope = "uc_basic_info";
    public static String flymeTokenUrl = "https://open-api.flyme.cn/oauth/token?";

    public static void setSessionToken(String sessionToken) {
        LoginSettings.sessionToken = sessionToken;
    }

    /**
     * Unmapped ids pass through unchanged, so 5 stays 5 unless a mapping for 5 has been added.
     */
    public static int mapThirdPartyId(int thirdPartyId) {
        if (idMap.containsKey(thirdPartyId)) {
            return idMap.get(thirdPartyId);
        }
        return thirdPartyId;
    }
    public static void addIdMappings(Map<Integer, Integer> mappings) {
        // A null map is ignored.
        if (mappings != null) {
            idMap.putAll(mappings);
        }
    }
}
