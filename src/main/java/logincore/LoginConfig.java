package logincore;

import android.content.Context;

import com.ximalaya.ting.android.loginservice.base.LoginException;

import java.util.Map;

/**
 * What the login service needs from the app: its context and the HTTP transport. Every login
 * request is sent through get or post and answers the response body.
 */
public interface LoginConfig {
    String post(String url, Map<String, String> params) throws LoginException;

    Context getContext();

    String get(String url, Map<String, String> params) throws LoginException;
}
