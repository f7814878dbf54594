/*
 * Runs the client side of account login, SMS verification and third-party authorization against
 * the passport server. Most flows first fetch a one-time nonce with a GET, copy the needed fields
 * into a parameter map, sign that map, and then POST it. Every network call runs on the shared
 * thread pool. Its JSON reply goes through executeRequest, which sends the ret field either to the
 * caller's ResultCallback through callbackDispatcher or, for a few intermediate codes, to the
 * LoginStepListener held in loginCallbackRef. Login callbacks are wrapped in LoginCallbackWrapper
 * so their outcomes are also reported to LoginMonitor. Several methods write nonce, signature or
 * encrypted values into the caller's own map, so the caller sees those changes afterwards.
 */
package com.ximalaya.ting.android.loginservice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import logincore.LoginConfig;
import logincore.LoginError;
import callback.ResultCallback;
import otp.FeatureRegistry;
import otpcallback.LoginCallback;
import loginprogress.LoginProgressListener;

import com.google.gson.Gson;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO;
import com.ximalaya.ting.android.loginservice.base.LoginException;
import com.ximalaya.ting.android.loginservice.bindstrategy.AuthorizationInfo;
import com.ximalaya.ting.android.loginservice.model.BindStatusResult;
import com.ximalaya.ting.android.loginservice.model.OneKeyLoginModel;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * All members are static, so the handler, dispatcher, thread pool, listener reference and
 * lastSmsTime are shared by every caller in the process.
 */
public class LoginRequest {
    /**
     * Bound to the main looper; step-listener events and OTP verification failures are posted here
     * so they run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built around mainHandler; executeRequest hands every success and error to this dispatcher
     * instead of calling the callback on the pool thread.
     */
    public static CallbackDispatcher callbackDispatcher = new CallbackDispatcher(mainHandler);
    /**
     * Set to System.currentTimeMillis() just before the SMS send request is queued, so it records
     * when the request was issued, not when the server answered; it stays 0 until the first send.
     */
    public static long lastSmsTime;
    /**
     * When this is null or its referent has been collected, executeRequest treats the intermediate
     * ret codes as errors instead of routing them to a step listener.
     */
    public static WeakReference<LoginStepListener> loginCallbackRef;
    /**
     * Reported as the error code when a request throws anything other than LoginException, for
     * example a reply that is not valid JSON.
     */
    public static int unknownErrorCode = 603;

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Worked example: 8 cores gives min(7, 4) = 4, so 4; 2 cores gives min(1, 4) = 1, which max
     * raises to 2. The result always lies between 2 and 4.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * With 8 cores this is 17. Because workQueue is unbounded, ThreadPoolExecutor queues extra
     * tasks rather than starting threads beyond the core size.
     */
    public static final int maxPoolSize = cpuCount * 2 + 1;
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named "LoginRequest #1", "LoginRequest #2" and so on, which
        // identifies them in thread dumps.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "LoginRequest #" + counter.getAndIncrement());
        }
    };
    /**
     * Idle threads are kept for 30 seconds before they exit.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            30,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory);

    static {
        // Core threads also time out after 30 idle seconds, so the pool shrinks to zero without
        // login traffic and the next request starts a fresh thread.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Signs the map exactly as it stands. Callers therefore compute the signature first and insert
     * it afterwards, and any entry added after signing is not covered.
     */
    public static String encryptSignature(LoginConfig config, Map<String, String> params) {
        // The second argument is true whenever LoginSettings.env is anything other than 1.
        return LoginEncryptUtil.getInstance().buildLoginSign(config.getContext(), 1 != LoginSettings.env, params);
    }

    /**
     * 三方登录
     *
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginWithStrategy(int loginType, LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // No nonce or signature is added here; loginParameters is posted as given, and loginType
        // is only the label the wrapper reports to LoginMonitor.
        String loginUrl = LoginUrls.getInstance().getThirdPartyLoginUrl();
        postRequest(listener, loginUrl, loginParameters, wrapLoginCallback(loginType, loginUrl, callback), new LoginProgressListener<LoginInfoModelNew>() {
            @Override
            public LoginInfoModelNew parse(String response) throws Exception {
                // Maps the whole reply body onto LoginInfoModelNew. It runs on the pool thread and
                // only for replies that executeRequest accepts.
                return new Gson().fromJson(response, LoginInfoModelNew.class);
            }
        });
    }

    /**
     * 已有一键登录token
     *
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginViaOneKeyToken(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // Two stages: the one-key exchange turns the token into a mobile and key, and
        // loginByMobileKey then performs the actual login with them.
        oneKeyLoginByToken(listener, loginParameters, new ResultCallback<OneKeyLoginModel>() {
            @Override
            public void onSuccess(@Nullable OneKeyLoginModel loginModel) {
                // Only ret 0 continues. oneKeyLoginByToken already turns nonce and server failures
                // into a model with ret -1, so those cases arrive here and end in the busy reply.
                if (loginModel != null && loginModel.getRet() == 0) {
                    // The double-brace initializer creates an anonymous HashMap subclass; only
                    // mobile and key are forwarded, and no other entry of loginParameters reaches
                    // the second stage.
                    Map<String, String> oneKeyLoginParameters = new HashMap<String, String>() {{
                        put("mobile", loginModel.getMobile());
                        put("key", loginModel.getKey());
                    }};
                    loginByMobileKey(listener, oneKeyLoginParameters, callback);
                } else {
                    // The busy reply is delivered through onSuccess with ret -1, so the caller
                    // must inspect ret and not rely on onError.
                    replyBusyLogin(callback);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors from the first stage go straight to the caller's callback and are not
                // passed through LoginCallbackWrapper, so LoginMonitor does not record them.
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 一键登录（参数 Map）后用手机号 + key 登录
     *
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginViaOneKeyMap(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // Same two-stage flow as loginViaOneKeyToken; only the first stage differs, using the
        // whole parameter map and another endpoint.
        oneKeyLoginByMap(listener, loginParameters, new ResultCallback<OneKeyLoginModel>() {
            @Override
            public void onSuccess(@Nullable OneKeyLoginModel loginModel) {
                if (loginModel != null && loginModel.getRet() == 0) {
                    Map<String, String> oneKeyLoginParameters = new HashMap<String, String>() {{
                        put("mobile", loginModel.getMobile());
                        put("key", loginModel.getKey());
                    }};
                    loginByMobileKey(listener, oneKeyLoginParameters, callback);
                } else {
                    replyBusyLogin(callback);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }


    /**
     * 用手机号+ key登陆
     *
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginByMobileKey(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // The order is fixed: a nonce is fetched first, then the map is built and signed, then the
        // POST is sent, because the signature must include the nonce.
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                // Covers both a failed nonce reply, where the parser returns null for a non-zero
                // ret, and a reply whose nonce field is missing, which yields "".
                if (TextUtils.isEmpty(nonce)) {
                    replyBusyLogin(callback);
                    return;
                }

                // Only the three named entries are copied; a key missing from loginParameters is
                // stored as a null value.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", loginParameters.get("mobile"));
                params.put("key", loginParameters.get("key"));
                params.put("nonce", nonce);
                // The signature covers mobile, key and nonce because it is computed before it is
                // inserted into the map.
                params.put("signature", signRequest(listener, params));


                // 极速登录
                String loginUrl = LoginUrls.getInstance().getLightningLoginUrl();
                // 9 is the biz label reported by the wrapper to LoginMonitor for this endpoint.
                postRequest(listener, loginUrl, params, wrapLoginCallback(9, loginUrl, callback), new LoginProgressListener<LoginInfoModelNew>() {
                    @Override
                    public LoginInfoModelNew parse(String response) throws Exception {
                        return new Gson().fromJson(response, LoginInfoModelNew.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A nonce failure bypasses the wrapper, so only failures of the login POST itself
                // are logged for this flow.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 验证码等登录
     *
     * @param listener
     */
    public static void loginBySmsKey(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // Runs before the nonce request so that "mobile" already holds its encrypted form when it
        // is copied below; it edits the caller's map.
        normalizeMobile(loginParameters);
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                if (TextUtils.isEmpty(nonce)) {
                    replyBusyLogin(callback);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("mobile", loginParameters.get("mobile"));
                params.put("smsKey", loginParameters.get("smsKey"));
                params.put("nonce", nonce);
                params.put("signature", signRequest(listener, params));
                String loginUrl = LoginUrls.getInstance().getQuickLoginUrl();
                // 3 is the biz label logged for this endpoint.
                postRequest(listener, loginUrl, params, wrapLoginCallback(3, loginUrl, callback), new LoginProgressListener<LoginInfoModelNew>() {
                    @Override
                    public LoginInfoModelNew parse(String response) throws Exception {
                        return new Gson().fromJson(response, LoginInfoModelNew.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 验证码等登录
     *
     * @param listener
     */
    public static void loginByBizKey(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // Unlike the SMS login, no mobile normalization is done; the request is identified by
        // bizKey and smsKey.
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                if (TextUtils.isEmpty(nonce)) {
                    replyBusyLogin(callback);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("bizKey", loginParameters.get("bizKey"));
                params.put("smsKey", loginParameters.get("smsKey"));
                params.put("nonce", nonce);
                params.put("signature", signRequest(listener, params));
                String loginUrl = LoginUrls.getInstance().getMobileValidateUrl();
                // 4 is the biz label logged for this endpoint.
                postRequest(listener, loginUrl, params, wrapLoginCallback(4, loginUrl, callback), new LoginProgressListener<LoginInfoModelNew>() {
                    @Override
                    public LoginInfoModelNew parse(String response) throws Exception {
                        return new Gson().fromJson(response, LoginInfoModelNew.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });


    }

    /**
     * 已有手机号时重取 nonce 后登录
     *
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginByNonce(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {
        // The mobile is normalized, then the caller's whole map is signed and posted, so every
        // entry the caller supplied is covered by the signature.
        normalizeMobile(loginParameters);
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                if (TextUtils.isEmpty(nonce)) {
                    replyBusyLogin(callback);
                    return;
                }

                // With a null map no nonce or signature is added, and postRequest receives null
                // parameters.
                if (loginParameters != null) {
                    loginParameters.put("nonce", nonce);
                    loginParameters.put("signature", signRequest(listener, loginParameters));
                }

                String loginUrl = LoginUrls.getInstance().getMobileBindUrl();
                // 14 is the biz label logged for this endpoint.
                postRequest(listener, loginUrl, loginParameters, wrapLoginCallback(14, loginUrl, callback), new LoginProgressListener<LoginInfoModelNew>() {
                    @Override
                    public LoginInfoModelNew parse(String response) throws Exception {
                        return new Gson().fromJson(response, LoginInfoModelNew.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }


    /**
     * 密码登陆
     *
     * @param activity
     * @param listener
     * @param loginParameters
     * @param callback
     */
    public static void loginByPassword(FragmentActivity activity, LoginConfig listener, Map<String, String> loginParameters, ResultCallback<LoginInfoModelNew> callback) {

        // Keeps the plain account before it is encrypted, because the OTP verification step below
        // needs the readable value.
        String account = null;
        if (loginParameters != null) {
            if (loginParameters.containsKey("account")) {
                account = loginParameters.get("account");
                // Account and password are encrypted in place, so the caller's map holds
                // ciphertext after this call.
                loginParameters.put("account", LoginUtils.encryptPublicKey(account));
            }
            if (loginParameters.containsKey("password")) {
                loginParameters.put("password", LoginUtils.encryptPublicKey(loginParameters.get("password")));
            }
        }

        String loginUrl = LoginUrls.getInstance().getPwdLoginUrl();
        // One wrapper is created here and shared by every exit path below, including the busy
        // reply and OTP failures, so each outcome is logged.
        ResultCallback<LoginInfoModelNew> loginCallback = createLoginCallback(1, loginUrl, callback);

        // A non-empty email_value is removed from the map, so it is never posted, and it sets the
        // value to null so verification runs without an account. Otherwise the plain account is
        // used. The key is removed even when its value is empty.
        String accountEncrypt = !TextUtils.isEmpty(loginParameters.remove("email_value")) ? null : account;
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                if (TextUtils.isEmpty(nonce)) {
                    replyBusyLogin(loginCallback);
                    return;
                }

                FeatureRegistry.verifyWithAccount(activity, null, LoginEnvConfig.getInstance().getPassportAppId(), accountEncrypt,
                        new LoginCallback() {
                            // Builds the login request after verification; it is reached both on
                            // OTP success and on the failure code that allows continuing without
                            // an OTP.
                            public void sendWithOtp(String fdsOtp) {
                                // 密码登陆
                                Map<String, String> params = new HashMap<>();
                                if (loginParameters != null) {
                                    params.put("account", loginParameters.get("account"));
                                    params.put("password", loginParameters.get("password"));
                                }

                                params.put("nonce", nonce);

                                // fdsOtp is only sent when verification produced a value.
                                if (!TextUtils.isEmpty(fdsOtp)) {
                                    params.put("fdsOtp", fdsOtp);
                                }

                                // Signing happens after fdsOtp is added, so the OTP is covered by
                                // the signature when present.
                                params.put("signature", signRequest(listener, params));
                                String loginUrl = LoginUrls.getInstance().getPwdLoginUrl();
                                postRequest(listener, loginUrl, params, loginCallback, new LoginProgressListener<LoginInfoModelNew>() {
                                    @Override
                                    public LoginInfoModelNew parse(String response) throws Exception {
                                        return new Gson().fromJson(response, LoginInfoModelNew.class);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                // Error code 1 continues without an OTP. Any other code posts the
                                // error to the main thread, and no login request is sent.
                                if (1 != errorCode) {
                                    getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loginCallback != null) {
                                                loginCallback.onError(errorCode, errorMsg);
                                            }
                                        }
                                    });
                                    return;
                                }
                                // Passing null leaves fdsOtp out of the request entirely.
                                sendWithOtp(null);
                            }

                            @Override
                            public void onSuccess(String fdsOtp) {
                                sendWithOtp(fdsOtp);
                            }
                        });
            }

            @Override
            public void onError(int code, String msg) {
                if (loginCallback != null) {
                    loginCallback.onError(code, msg);
                }
            }
        });


    }

    /**
     * 绑定三方账号
     *
     * @param listener
     */
    public static void requestBindAuthorization(LoginConfig listener, int type, Map<String, String> loginParameters, ResultCallback<AuthorizationInfo> callback) {
        // The type is mapped by LoginSettings.mapThirdPartyId into the URL, and the map is posted
        // unsigned. The callback is not wrapped, so rejected replies reach it through postError
        // without popup data.
        postRequest(listener, LoginUrls.getInstance().getAccessByCodeUrl(LoginSettings.mapThirdPartyId(type)), loginParameters, callback, new LoginProgressListener<AuthorizationInfo>() {
            @Override
            public AuthorizationInfo parse(String response) throws Exception {
                return new Gson().fromJson(response, AuthorizationInfo.class);
            }
        });
    }

    public static void requestAuthorization(LoginConfig listener, int type, Map<String, String> loginParameters, ResultCallback<AuthorizationInfo> callback) {
        // Same as requestBindAuthorization but against the token-based URL.
        postRequest(listener, LoginUrls.getInstance().getAccessByTokenUrl(LoginSettings.mapThirdPartyId(type)), loginParameters, callback, new LoginProgressListener<AuthorizationInfo>() {
            @Override
            public AuthorizationInfo parse(String response) throws Exception {
                return new Gson().fromJson(response, AuthorizationInfo.class);
            }
        });
    }

    /**
     * verify 短信验证码
     */
    public static void verifySms(LoginConfig listener, Map<String, String> loginParameters, ResultCallback<VerifySmsResponse> callback) {
        // Normalizes the mobile first so the copy below is already encrypted.
        normalizeMobile(loginParameters);
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {

                if (TextUtils.isEmpty(nonce)) {
                    // The busy case is reported as a VerifySmsResponse with ret -1 through
                    // onSuccess, matching the login flows' convention.
                    VerifySmsResponse response = new VerifySmsResponse();
                    response.setRet(-1);
                    response.setMsg("请稍候再试");
                    callback.onSuccess(response);

                     return;
                }

                Map<String, String> smsMap = new HashMap<>();
                // mobile is copied only when present, but code is always put, as null when absent.
                if (loginParameters.containsKey("mobile")) {
                    smsMap.put("mobile", loginParameters.get("mobile"));
                }
                smsMap.put("code", loginParameters.get("code"));
                smsMap.put("nonce", nonce);
                smsMap.put("signature", signRequest(listener, smsMap));
                String smsVerifyUrl = LoginUrls.getInstance().getSmsVerifyUrl();
                postRequest(listener, smsVerifyUrl, smsMap, callback, new LoginProgressListener<VerifySmsResponse>() {
                    @Override
                    public VerifySmsResponse parse(String response) throws Exception {
                        return new Gson().fromJson(response, VerifySmsResponse.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     * biz：短信验证码类型
     *
     * @param listener
     * @param biz
     * @param loginParameters
     * @param callback
     */
    public static void sendVerificationCode(final FragmentActivity activity, final int biz, LoginConfig listener, Map<String, String> loginParameters, final ResultCallback<BaseResponse> callback) {
        // Read before normalizeMobile, so it holds the value the caller passed. If the caller
        // supplied only encryptedMobile, this is null and verification runs without an account.
        final String mobile = loginParameters != null ? loginParameters.get("mobile") : null;
        normalizeMobile(loginParameters);
        fetchNonce(listener, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String nonce) {


                if (TextUtils.isEmpty(nonce)) {
                    replyBusy(callback);
                    return;
                }


                final int flag;
                final long appId;
                // Maps biz to an app id and a flag. For example, biz 4 selects the SMS app id with
                // flag 0, so verification skips the account even when a mobile is known.
                if (biz == 1) {
                    appId = LoginEnvConfig.getInstance().getOauthAppId();
                    flag = 1;
                } else if (biz == 2 || biz == 3) {
                    appId = LoginEnvConfig.getInstance().getMobileAppId();
                    flag = 1;
                } else if (biz == 4) {
                    appId = LoginEnvConfig.getInstance().getSmsAppId();
                    flag = 0;
                } else if (biz == 5) {
                    appId = LoginEnvConfig.getInstance().getMiniAppId();
                    flag = 0;
                } else {
                    // Any other biz value uses app id 0 and flag 0.
                    appId = 0;
                    flag = 0;
                }
                LoginCallback verifyCallback = new LoginCallback() {

                    // Builds and sends the SMS request once verification finishes or is allowed to
                    // be skipped.
                    public void sendWithOtp(String fdsOtp) {
                        Map<String, String> params = new HashMap<>();
                        if (loginParameters != null) {
                            if (loginParameters.containsKey("mobile")) {
                                params.put("mobile", loginParameters.get("mobile"));
                            }
                            // sendType is copied even when absent, as a null value.
                            params.put("sendType", loginParameters.get("sendType"));
                        }
                        params.put("nonce", nonce);
                        if (!TextUtils.isEmpty(fdsOtp)) {
                            params.put("fdsOtp", fdsOtp);
                        }
                        // biz is sent as a decimal string, for example 2 becomes "2", and is
                        // included in the signature.
                        params.put("biz", biz + "");
                        params.put("signature", signRequest(listener, params));
                        lastSmsTime = System.currentTimeMillis();
                        String smsSendUrl = LoginUrls.getInstance().getSmsSendUrl();
                        postRequest(listener, smsSendUrl, params, callback, new LoginProgressListener<BaseResponse>() {
                            @Override
                            public BaseResponse parse(String response) throws Exception {
                                return new Gson().fromJson(response, BaseResponse.class);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Same rule as the password login: code 1 continues without an OTP, and
                        // other codes end the flow with an error on the main thread.
                        if (1 != errorCode) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(errorCode, errorMsg);
                                    }
                                }
                            });
                            return;
                        }
                        sendWithOtp(null);
                    }

                    @Override
                    public void onSuccess(String fdsOtp) {
                        sendWithOtp(fdsOtp);
                    }
                };
                // Account-bound verification is used only for biz 1, 2 or 3 with a non-empty
                // mobile; every other case uses the plain verify call.
                if (TextUtils.isEmpty(mobile) || flag == 0) {
                    FeatureRegistry.verify(activity, appId, verifyCallback);
                } else {
                    FeatureRegistry.verifyWithAccount(activity, null, appId, mobile, verifyCallback);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Uses a separate nonce URL, but parsing is identical to fetchNonce; only the two one-key
     * flows call it.
     */
    public static void fetchNonceForOneKey(LoginConfig listener, ResultCallback<String> callback) {
        String uri = LoginUrls.getInstance().getAuthNonceUrl();
        getRequest(listener, uri, null, callback, new LoginProgressListener<String>() {
            @Override
            public String parse(String response) throws Exception {
               JSONObject jsonObject = new JSONObject(response);
               int ret = jsonObject.optInt("ret");
               // optString yields "" when the nonce is missing, so callers test with
               // TextUtils.isEmpty to catch both that and null.
               return ret == 0 ? jsonObject.optString("nonce") : null;
            }
         });
    }

    /**
     * A GET without parameters; every signed flow except the one-key ones calls it first, so each
     * request gets a freshly fetched nonce.
     */
    public static void fetchNonce(LoginConfig listener, ResultCallback<String> callback) {
        String uri = LoginUrls.getInstance().getNonceUrl();
        getRequest(listener, uri, null, callback, new LoginProgressListener<String>() {
            @Override
            public String parse(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                int ret = jsonObject.optInt("ret");
                return ret == 0 ? jsonObject.optString("nonce") : null;
            }
        });
    }

    /**
     * Parameters are sent as given, without a nonce or signature.
     */
    public static void queryBindStatus(LoginConfig config, Map<String, String> params, ResultCallback<BindStatusResult> callback) {
        String statusUrl = LoginUrls.getInstance().getBindStatusUrl();
        getRequest(config, statusUrl, params, callback, new LoginProgressListener<BindStatusResult>() {
            @Override
            public BindStatusResult parse(String response) throws Exception {
                return new Gson().fromJson(response, BindStatusResult.class);
            }
        });
    }

    /**
     * 一键登录：用 token 获取手机号与 key
     *
     * @param config
     * @param token
     * @param callback
     */
    public static void oneKeyLoginByToken(LoginConfig config, Map<String, String> token, ResultCallback<OneKeyLoginModel> callback) {

        //fetchNonce
        fetchNonceForOneKey(config, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String tNonce) {

                // Both an empty nonce and a failed exchange reply become a model with ret -1
                // delivered through onSuccess; only request-level errors use onError.
                if (TextUtils.isEmpty(tNonce)) {
                    OneKeyLoginModel baseResponse = new OneKeyLoginModel();
                    baseResponse.setRet(-1);
                    baseResponse.setMsg("请稍候再试");

                    callback.onSuccess(baseResponse);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                // Only the "token" entry is read from the map, and the map itself is not modified.
                params.put("token", token.get("token"));
                params.put("nonce", tNonce);
                params.put("signature", signRequest(config, params));


                postRequest(config, LoginUrls.getInstance().getJgP1Url(), params, new ResultCallback<OneKeyLoginModel>() {
                    @Override
                    public void onSuccess(@Nullable OneKeyLoginModel oneKeyLoginModel) {
                        // A null model or any non-zero ret is replaced by the busy model, so
                        // callers only see ret 0 or -1 from this stage.
                        if (oneKeyLoginModel == null || oneKeyLoginModel.getRet() != 0) {
                            OneKeyLoginModel baseResponse = new OneKeyLoginModel();
                            baseResponse.setRet(-1);
                            baseResponse.setMsg("请稍候再试");

                            callback.onSuccess(baseResponse);
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(oneKeyLoginModel);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                }, new LoginProgressListener<OneKeyLoginModel>() {
                    @Override
                    public OneKeyLoginModel parse(String response) throws Exception {
                        return new Gson().fromJson(response, OneKeyLoginModel.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });

    }

    /**
     * 一键登录：用参数 Map 获取手机号与 key
     *
     * @param config
     * @param params
     * @param callback
     */
    public static void oneKeyLoginByMap(LoginConfig config, Map<String, String> params, ResultCallback<OneKeyLoginModel> callback) {

        //fetchNonce
        fetchNonceForOneKey(config, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String tNonce) {

                if (TextUtils.isEmpty(tNonce)) {
                    OneKeyLoginModel baseResponse = new OneKeyLoginModel();
                    baseResponse.setRet(-1);
                    baseResponse.setMsg("请稍候再试");

                    callback.onSuccess(baseResponse);
                    return;
                }

                // Writes nonce and signature into the caller's map, so the signature covers every
                // entry the caller supplied.
                params.put("nonce", tNonce);
                params.put("signature", signRequest(config, params));


                postRequest(config, LoginUrls.getInstance().getMobtechUrl(), params, new ResultCallback<OneKeyLoginModel>() {
                    @Override
                    public void onSuccess(@Nullable OneKeyLoginModel oneKeyLoginModel) {
                        // As in the token variant, any non-zero ret collapses to the busy model
                        // with ret -1.
                        if (oneKeyLoginModel == null || oneKeyLoginModel.getRet() != 0) {
                            OneKeyLoginModel baseResponse = new OneKeyLoginModel();
                            baseResponse.setRet(-1);
                            baseResponse.setMsg("请稍候再试");

                            callback.onSuccess(baseResponse);
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(oneKeyLoginModel);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                }, new LoginProgressListener<OneKeyLoginModel>() {
                    @Override
                    public OneKeyLoginModel parse(String response) throws Exception {
                        return new Gson().fromJson(response, OneKeyLoginModel.class);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });

    }

    public static void checkLoginStatus(LoginConfig config, Map<String, String> params, ResultCallback<Boolean> callback) {

        // Appends the current time in milliseconds as the last path segment, giving base + "/" +
        // millis, so consecutive checks use different URLs.
        String loginCheckUrl = LoginUrls.getInstance().getMobileCheckUrl() + "/" + System.currentTimeMillis();
        getRequest(config, loginCheckUrl, params, callback, new LoginProgressListener<Boolean>() {
            @Override
            public Boolean parse(String response) throws Exception {
                // Returns false when ret is non-zero or the "login" field is missing.
                boolean isLogin = false;
                JSONObject jsonObject = new JSONObject(response);
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    isLogin = jsonObject.optBoolean("login");
                }
                return isLogin;
            }
        });
    }


    /**
     * get 请求处理
     *
     * @param config
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public static <T> void getRequest(LoginConfig config, String url, Map<String, String> params, ResultCallback<T> callback, LoginProgressListener<T> listener) {
        // "get" and "post" are the only method strings executeRequest acts on.
        executeRequest(config, url, params, callback, listener, "get");
    }

    /**
     * post 请求处理
     */
    public static <T> void postRequest(LoginConfig config, String url, Map<String, String> params, ResultCallback<T> callback, LoginProgressListener<T> listener) {
        executeRequest(config, url, params, callback, listener, "post");
    }

    /**
     * Runs one request on the pool thread and classifies the reply by its ret field: accepted
     * codes go to the step listener or to listener.parse and postSuccess; other codes become
     * errors; exceptions are turned into error callbacks.
     */
    public static <T> void executeRequest(final LoginConfig config, final String url, final Map<String, String> params, final ResultCallback<T> callback, final LoginProgressListener<T> listener, final String method) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = null;
                    if ("get".equals(method)) {
                        response = config.get(url, params);
                    } else if ("post".equals(method)) {
                        response = config.post(url, params);
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without ret is treated as -1, and one without msg gets a fixed
                    // failure message.
                    int ret = jsonObject.optInt("ret", -1);
                    String msg = jsonObject.optString("msg", "网络请求失败");
                    LoginRequest.log("ret=" + ret + ";msg=" + msg);
                    // Only these six codes count as accepted; every other ret falls through to the
                    // error branch below.
                    if (ret == 0 || ret == 20000 || ret == 20004 || ret == 33009 || ret == 20005 || ret == 20012) {
                        // && binds tighter than ||, so this reads as (listener alive) || ret == 0.
                        // ret 0 always proceeds, while the other five codes proceed only with a
                        // live step listener and become errors otherwise.
                        if (LoginRequest.getLoginCallbackRef() != null && LoginRequest.getLoginCallbackRef().get() != null || ret == 0) {
                            // true means the step listener took the reply, and the callback
                            // receives nothing more from this request.
                            boolean handled = LoginRequest.dispatchResponse(config, jsonObject, ret, response, url, params, callback, listener, method);
                            if (!handled) {
                                // Parsing runs on the pool thread; an exception here is caught
                                // below and reported as an error.
                                T result = listener.parse(response);
                                LoginRequest.getCallbackDispatcher().postSuccess(callback, result);
                            }
                        } else {
                            LoginRequest.getCallbackDispatcher().postError(ret, msg, callback);
                        }
                        return;

                    }
                    // Only wrapped login callbacks receive a LoginError carrying popup data; any
                    // other callback gets a plain code and message.
                    if (callback instanceof LoginCallbackWrapper) {
                        MessagePopupVO popupVO = null;

                        // A missing messagePopupVO leaves popupVO null, and each missing field is
                        // read as null by optStringOrNull.
                        JSONObject popupJSON = jsonObject.optJSONObject("messagePopupVO");
                        if (popupJSON != null) {
                            popupVO = new MessagePopupVO();
                            popupVO.setTitle(JsonUtils.optStringOrNull(popupJSON, "title"));
                            popupVO.setContent(JsonUtils.optStringOrNull(popupJSON, "content"));
                            popupVO.setButtonText(JsonUtils.optStringOrNull(popupJSON, "buttonText"));
                        }
                        LoginError error = new LoginError(ret, msg, popupVO);
                        LoginRequest.getCallbackDispatcher().deliverError(error, callback);

                    } else {
                        LoginRequest.getCallbackDispatcher().postError(ret, msg, callback);
                    }

                } catch (LoginException loginException) {
                    // LoginException keeps its own code and message.
                    LoginRequest.getCallbackDispatcher().postError(loginException.getCode(), loginException.getMessage(), callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception, including JSON and Gson parse failures, is reported
                    // with unknownErrorCode and the exception message.
                    LoginRequest.getCallbackDispatcher().postError(unknownErrorCode, e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Routes the five intermediate codes to the live step listener on the main thread and returns
     * true for them, which keeps executeRequest from parsing the reply and calling the callback.
     */
    public static <T> boolean handleLoginResponse(final LoginConfig config, JSONObject json, int ret,
                                                   final String jsonStr, final String uri, final Map<String, String> params,
                                                   final ResultCallback<T> callback, final LoginProgressListener<T> listener, final String method) {
        if (loginCallbackRef != null && loginCallbackRef.get() != null) {
            // Captured once, so the posted runnables keep using this listener even if the
            // reference is cleared before they run.
            final LoginStepListener listener1 = loginCallbackRef.get();

            final String msg = json.optString("msg");
            // uid is read from the reply's data object and stays 0 when data or uid is missing.
            if (ret == 20000) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long uid = 0;
                        try {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                uid = data.optLong("uid");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener1.onCountdown(msg, uid);
                    }
                });
                // reportResult logs the code to LoginMonitor as a failure; the wrapped callback
                // itself is not notified.
                if (callback instanceof LoginCallbackWrapper) {
                    ((LoginCallbackWrapper) callback).reportResult(ret, msg);
                }
                return true;
            } else if (ret == 20004) {
                // Parsing happens on the pool thread before posting; a Gson exception here reaches
                // executeRequest's catch and ends as an unknownErrorCode error.
                final LoginInfoModelNew loginModel = new Gson().fromJson(jsonStr, LoginInfoModelNew.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener1.onRegister(loginModel);
                    }
                });
                if (callback instanceof LoginCallbackWrapper) {
                    ((LoginCallbackWrapper) callback).reportResult(ret, msg);
                }
                return true;
            } else if (ret == 33009) {
                final LoginInfoModelNew loginModel = new Gson().fromJson(jsonStr, LoginInfoModelNew.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the full request context so the listener has everything it needs
                        // to issue the request again.
                        listener1.onLoginStep(loginModel, config,uri,params,callback,listener,method);
                    }
                });
                if (callback instanceof LoginCallbackWrapper) {
                    ((LoginCallbackWrapper) callback).reportResult(ret, msg);
                }
                return true;
            } else if (ret == 20012) {
                final LoginInfoModelNew loginModel = new Gson().fromJson(jsonStr, LoginInfoModelNew.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener1.onLogin(loginModel);
                    }
                });
                if (callback instanceof LoginCallbackWrapper) {
                    ((LoginCallbackWrapper) callback).reportResult(ret, msg);
                }
                return true;
            } else if (ret == 20005) {
                final LoginInfoModelNew loginModel = new Gson().fromJson(jsonStr, LoginInfoModelNew.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener1.onBindPhone(loginModel);
                    }
                });
                if (callback instanceof LoginCallbackWrapper) {
                    ((LoginCallbackWrapper) callback).reportResult(ret, msg);
                }
                return true;
            } else if (json.optBoolean("toSetPwd", false)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener1.onCancel();
                    }
                });
            }
        }
        // false when there is no live listener or no case matched, so the caller falls back to
        // normal parsing.
        return false;
    }

    /**
     * Uses raw types so executeRequest can pass its generic callback and listener without casts.
     */
    public static boolean dispatchResponse(LoginConfig config, JSONObject json, int ret,
                                            String jsonStr, String uri, Map params,
                                            ResultCallback callback, LoginProgressListener listener,
                                            String method) {
        return handleLoginResponse(config, json, ret, jsonStr, uri, params, callback, listener, method);
    }

    /**
     * The wrapper forwards to callback and logs each outcome under bizType and route.
     */
    public static ResultCallback<LoginInfoModelNew> createLoginCallback(int bizType, String route, ResultCallback<LoginInfoModelNew> callback) {
        return new LoginCallbackWrapper(bizType, route, callback);
    }

    /**
     * Rules: encryptedMobile is moved to "mobile" unchanged; an existing "mobile" of 30 characters
     * or fewer is encrypted; a longer one is left as is. For example, an 11-digit number is
     * encrypted, while a 200-character value is kept.
     */
    public static void normalizeMobile(Map<String, String> params) {
        if (params != null) {
            if (params.containsKey("encryptedMobile")) {
                String mobile = params.remove("encryptedMobile");
                params.put("mobile", mobile);
            } else if (params.containsKey("mobile")) {
                String mobile = params.get("mobile");
                if (mobile != null && mobile.length() > 30) {
                    return;
                }
                params.put("mobile", LoginUtils.encryptPublicKey(params.get("mobile")));
            }
        }
    }

    public static CallbackDispatcher getCallbackDispatcher() {
        return callbackDispatcher;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static WeakReference getLoginCallbackRef() {
        return loginCallbackRef;
    }

    public static void logMessage(String message) {
    }

    public static void log(String message) {
        logMessage(message);
    }

    public static String signRequest(LoginConfig config, Map params) {
        return encryptSignature(config, params);
    }

    /**
     * Calls the callback synchronously on the current thread with ret -1 through onSuccess.
     */
    public static void respondBusy(ResultCallback<BaseResponse> callback) {
        if (callback != null) {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setRet(-1);
            baseResponse.setMsg("请稍候再试");
            callback.onSuccess(baseResponse);
        }
    }

    /**
     * Same as respondBusy, but builds a LoginInfoModelNew for login callbacks.
     */
    public static void respondBusyLogin(ResultCallback<LoginInfoModelNew> callback) {
        if (callback != null) {
            LoginInfoModelNew baseResponse = new LoginInfoModelNew();
            baseResponse.setRet(-1);
            baseResponse.setMsg("请稍候再试");
            callback.onSuccess(baseResponse);
        }
    }

    public static void replyBusy(ResultCallback callback) {
        respondBusy(callback);
    }

    /**
     * The raw parameter lets any callback type receive a LoginInfoModelNew, which is why login
     * flows call this variant.
     */
    public static void replyBusyLogin(ResultCallback callback) {
        respondBusyLogin(callback);
    }

    public static Object getPendingTask() {
        return null;
   }

    /**
     * Raw-typed form of createLoginCallback, used where the callback's type arguments differ.
     */
    public static ResultCallback wrapLoginCallback(int bizType, String route, ResultCallback callback) {
        return createLoginCallback(bizType, route, callback);
    }

    /**
     * Held weakly, so the listener does not outlive its owner; once it is collected, the
     * intermediate codes become errors in executeRequest.
     */
    public static void setLoginCallbackRef(WeakReference<LoginStepListener> ref) {
        loginCallbackRef = ref;
    }

    /**
     * Forwards each result to the wrapped callback and reports it to LoginMonitor under biz and
     * endpoint.
     */
    public static class LoginCallbackWrapper implements ResultCallback<LoginInfoModelNew> {
        /**
         * Label identifying the login flow in monitor reports, for example 9 for the mobile-key
         * login.
         */
        public int biz;
        /**
         * URL of the request this wrapper was created for, logged with every outcome.
         */
        public String endpoint;
        public ResultCallback<LoginInfoModelNew> callback;

        public LoginCallbackWrapper(int biz, String endpoint, ResultCallback<LoginInfoModelNew> callback) {
            this.biz = biz;
            this.endpoint = endpoint;
            this.callback = callback;
        }

        @Override
        public void onFailure(LoginError error) {
            if (callback != null) {
                callback.onFailure(error);
            }
            // Logs even when callback is null, so monitoring does not depend on the caller
            // supplying one.
            LoginMonitor.logLoginFail(biz, endpoint, error.getCode(), error.getMessage());
        }

        @Override
        public void onError(int code, String message) {
            if (callback != null) {
                callback.onError(code, message);
            }
            LoginMonitor.logLoginFail(biz, endpoint, code, message);
        }

        @Override
        public void onSuccess(@Nullable LoginInfoModelNew information) {
            if (callback != null) {
                callback.onSuccess(information);
            }
            LoginRequest.getPendingTask();
            // Success is logged only after the wrapped callback has returned.
            LoginMonitor.logLoginSuccess(biz, endpoint);
        }

        /**
         * Used by handleLoginResponse for replies taken by the step listener; it logs the code as
         * a failure without notifying the callback.
         */
        public void reportResult(int code, String message) {
            LoginMonitor.logLoginFail(biz, endpoint, code, message);
        }
    }
}
