/*
 * Routes in-app links and H5 page calls to screens and actions. handleJump, also reached through
 * open, openUrl and handleFragmentJump, passes http(s) links to Navigator.openActionSimple and
 * sends the app's scheme urls to handleSchemeUri or handleQimiaoScheme; handleSchemeUri settles a
 * few paths itself and passes the rest to handleQmAction, which dispatches on host and path to
 * Navigator, SchemaHandler and activity starters. handleJsCall is a separate entry for calls from
 * a web page and answers through the given AbstractWebViewFragment. Query values are read either
 * raw through Uri or decoded a second time through getDecodedParam, and shared state is only
 * written through StoreManager values.
 */
package com.ximalaya.qiqi.android.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilToast;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment;
import com.ximalaya.qiqi.android.container.Navigator;
import com.ximalaya.qiqi.android.container.medal.MedalActivity;
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity;
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity;
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil;
import com.ximalaya.qiqi.android.container.navigation.mine.MineAvatarFrameActivity;
import com.ximalaya.qiqi.android.container.read.FastReadActivity;
import com.ximalaya.qiqi.android.container.weiqi.WeiQiLandActivity;
import com.ximalaya.qiqi.android.model.StoreManager;
import com.ximalaya.qiqi.android.model.info.FastReadBenefitInfo;
import com.ximalaya.qiqi.android.model.info.LevelTitleBean;
import com.ximalaya.qiqi.android.tool.AppLauncher;
import com.ximalaya.qiqi.android.tool.SchemaHandler;
import com.ximalaya.qiqi.android.track.WeiqiEntranceTrack;
import com.ximalaya.qiqi.android.track.BookshelfTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.text.Charsets;

/**
 * 处理 scheme 跳转与 H5 的 js_call
 */
public final class SchemaController {

    /** Opens a scheme url as handleSchemeUri does; false for an empty url or one not handled. */
    /** Opens a link, scheme or page address, as handleJump does. */
    public static boolean open(Activity activity, String url) {
        return handleJump(activity, url);
    }

    /**
     * An empty or null url returns false without parsing; otherwise the result is
     * handleSchemeUri's, which is false for every path it passes on to handleQmAction, even when
     * that path is acted on.
     */
    public static boolean openSchema(Activity activity, String url) {
        return !TextUtils.isEmpty(url) && handleSchemeUri(activity, Uri.parse(url));
    }

    /**
     * Dispatches on the path alone; scheme and host are not examined here, so the same path under
     * any host reaches the same case, and each listed case returns true once reached whether or
     * not its parameters were usable.
     */
    public static boolean handleSchemeUri(Activity activity, Uri uri) {
        String path = uri.getPath();
        // A uri with no path, such as scheme and host only, is reported unhandled and never
        // reaches handleQmAction.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        
        switch (path) {
            case "/cocos":
            case "/great_eng":
            case "/great_eng_verify":
                Navigator.INSTANCE.routeUri(activity, uri);
                return true;
                
            case "/cocos_h5":
                Navigator.INSTANCE.routeByBundle(activity, uri);
                return true;
            // The url value is decoded twice, once by Uri and once by getDecodedParam, so a nested
            // link's own escapes survive only if it was escaped once more; an empty or missing url
            // opens nothing but still returns true.
            case "/H5_Page_Encode":
                String url = getDecodedParam(uri, "url");
                if (url != null && !TextUtils.isEmpty(url)) {
                    Navigator.INSTANCE.openActionSimple(activity, url);
                }
                return true;
                
            case "/wechat_mini_program":
                String path1 = getDecodedParam(uri, "path");
                String userName = getDecodedParam(uri, "userName");
                UtilLog.INSTANCE.d("Schema", "------Mini program uri " + path1 + " userName" + userName);
                // Without a path the userName is ignored and the default mini program is launched
                // instead.
                if (!TextUtils.isEmpty(path1)) {
                    Navigator.INSTANCE.launchWechatMiniProgram(userName, path1);
                } else {
                    Navigator.INSTANCE.launchDefaultMiniProgram();
                }
                return true;
                
            case "/customer_service": {
                Navigator.INSTANCE.toCustomerService(activity);
                return true;
            }
            case "/intelligent_chat": {
                String agentId = getDecodedParam(uri, "agentId");
                String source = getDecodedParam(uri, "source");
                // Only the value 1 selects landscape: fromLandscape=1 gives true, while 0, 2, a
                // missing value or a non-number (which getIntParam turns into 0) all give false.
                int fromLandscape = getIntParam(uri, "fromLandscape", 0);
                Navigator.INSTANCE.toIntelligentChat(
                        activity,
                        agentId,
                        source,
                        fromLandscape == 1
                );
                return true;
            }
            // Every other path is tried by handleQmAction, yet this method still returns false for
            // it; handleJump ignores that result and reports true for its schemes anyway.
            default:
                handleQmAction(activity, uri);
                return false;
        }
    }

    
    /**
     * Only the exact string "2" maps to QMMath; null, an empty string or any other business type
     * falls back to QMEnglish.
     */
    public static String getSubjectName(String businessType) {
        if ("2".equals(businessType)) {
            return "QMMath";
        } else {
            return "QMEnglish";
        }
    }
    
    /**
     * Falls back to defaultValue when the parameter is missing, empty or not an integer: "7" gives
     * 7, while "abc" makes parseInt throw, prints the stack trace and returns the default. The
     * broad catch also covers getQueryParameter throwing for a non-hierarchical uri.
     */
    public static int getIntParam(Uri uri, String name, int defaultValue) {
        try {
            String value = uri.getQueryParameter(name);
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
    

    
    /**
     * Uri.getQueryParameter has already percent-decoded the value once; URLDecoder decodes it
     * again and also turns '+' into a space, so a raw a%2520b becomes a%20b and then a b. A
     * missing or empty value gives null, never an empty string, so callers' null checks cover
     * both. UTF-8 is always available on the platform, so the first catch is not expected to run.
     */
    @Nullable
    public static String getDecodedParam(Uri uri, String name) {
        String param = uri.getQueryParameter(name);
        try {
            return TextUtils.isEmpty(param) ? null : URLDecoder.decode(param, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            // A '%' left after the platform's decoding is kept as text.
            return param;
        }
    }
    
    /**
     * Acts on the host only: openWechat opens WeChat, refreshOrderAddress sets StoreManager's
     * refreshOrderAddress value to true, and any other host, or none, does nothing; path and query
     * are ignored.
     */
    public static void handleQimiaoScheme(Activity activity, String uri) {
        Uri parsedUri = Uri.parse(uri);
        String host = parsedUri.getHost();
        
        if ("openWechat".equals(host)) {
            SchemaHandler.INSTANCE.openWeChat(activity);
        } else if ("refreshOrderAddress".equals(host)) {
            StoreManager.INSTANCE.refreshOrderAddress().setValue(true);
        }
    }

    /**
     * Handles a call made by an H5 page shown in the given fragment; the scheme is never examined,
     * only the host and then the path, which picks the action.
     */
    public static void handleJsCall(AbstractWebViewFragment fragment, String url) {
        Uri parsedUri = Uri.parse(url);
        String host = parsedUri.getHost();
        // A url with no host is dropped, and so is any host other than mainapp, compared without
        // regard to case.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        
        // 只处理来自H5的mainApp消息
        if (!"mainapp".equalsIgnoreCase(host)) {
            return;
        }
        
        String path = parsedUri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        switch (path) {
            case "/setKuaiduLevel": {
                // 解析unitId
                String unitId = getDecodedParam(parsedUri, "unitId");
                UtilLog.INSTANCE.d("SchemaController", "------setKuaiduLevel unitId " + unitId);
                
                // 更新StoreManager中的unitId
                StoreManager storeManager = StoreManager.INSTANCE;
                String currentUnitId = storeManager.fastReadLevel().getValue();
                
                // TextUtils.equals treats two nulls as equal, so a missing unitId only overwrites
                // a non-null stored value, and a repeated call with the same unitId writes
                // nothing.
                if (!TextUtils.equals(unitId, currentUnitId)) {
                    storeManager.fastReadLevel().setValue(unitId);
                }
                
                // 关闭WebView界面
                fragment.finishActivityOnWebClose();
                break;
            }
                
            case "/setLevel": {
                // 解析levelCode和levelName
                String levelCode = getDecodedParam(parsedUri, "levelCode");
                String levelName = getDecodedParam(parsedUri, "levelName");
                
                // 更新StoreManager中的关卡信息
                StoreManager storeManager = StoreManager.INSTANCE;
                LevelTitleBean currentLevel = storeManager.breakThroughLevel().getValue();
                
                // A missing current level always gets a new bean; otherwise only a changed
                // levelCode replaces it, so a call that changes just the name is ignored, e.g.
                // stored code A named X plus a call with code A and name Y keeps X.
                if (currentLevel == null || !TextUtils.equals(levelCode, currentLevel.getLevel())) {
                    LevelTitleBean newLevel = new LevelTitleBean(levelCode, levelName, true);
                    storeManager.breakThroughLevel().setValue(newLevel);
                }

                // 关闭WebView界面
                fragment.finishActivityOnWebClose();
                break;
            }
                
            case "/closeWebView":
                fragment.finishActivityOnWebClose();
                break;
                
            // This case and /networkType and /reportData pass the whole parsed uri, leaving all
            // parameter reading to SchemaHandler.
            case "/getDeviceInfo":
                SchemaHandler.INSTANCE.callbackDeviceInfo(fragment, parsedUri);
                break;
                
            case "/getDeviceProperties": {
                // The reply goes to the JavaScript function named by callbackname, all lower case,
                // unlike /web_share's callback; without it the environment JSON is never built and
                // the page gets no answer.
                String callbackName = getDecodedParam(parsedUri, "callbackname");
                if (!TextUtils.isEmpty(callbackName)) {
                    String envJson = SchemaHandler.INSTANCE.getEnvironmentInfoJson();
                    fragment.evaluateJsCallback(callbackName, envJson);
                }
                break;
            }
                
            case "/networkType":
                SchemaHandler.INSTANCE.reportNetworkStatus(fragment, parsedUri);
                break;
                
            case "/reportData":
                SchemaHandler.INSTANCE.reportData(fragment, parsedUri);
                break;

            case "/enablePageResumingNotification":
                fragment.enableResumeNotification();
                break;

            case "/web_showTitleBar":
                fragment.showNavBarLater();
                break;
                
            case "/web_share": {
                String shareModel = getDecodedParam(parsedUri, "model");
                String callbackName = getDecodedParam(parsedUri, "callback");
                // Sharing needs both the model and the callback name; if either is missing the
                // call is dropped with no reply.
                if (!TextUtils.isEmpty(shareModel) && !TextUtils.isEmpty(callbackName)) {
                    fragment.shareToKids(shareModel, callbackName);
                }
                break;
            }
                
            case "/web_getClientInfo": {
                String callbackName = getDecodedParam(parsedUri, "callbackname");
                if (!TextUtils.isEmpty(callbackName)) {
                    String clientInfoJson = SchemaHandler.INSTANCE.getAppInfoJson();
                    fragment.evaluateJsCallback(callbackName, clientInfoJson);
                }
                break;
            }
                
            case "/web_getUserInfo": {
                String callbackName = getDecodedParam(parsedUri, "callbackname");
                if (!TextUtils.isEmpty(callbackName)) {
                    String userInfoJson = SchemaHandler.INSTANCE.getUserInfoJson();
                    fragment.evaluateJsCallback(callbackName, userInfoJson);
                }
                break;
            }
                
            case "/web_hideTitleBar":
                fragment.hideNavBarLater();
                break;
                
            case "/web_setNavbarTitle": {
                String title = getDecodedParam(parsedUri, "title");
                // A missing title is passed as an empty string, so setTitle never receives null.
                fragment.setTitle(title != null ? title : "");
                break;
            }
                
            case "/web_showToast": {
                String message = getDecodedParam(parsedUri, "content");
                // message is null when content is missing or empty and is passed on as it is.
                fragment.showToast(message);
                break;
            }
            case "/navBack": {
                String lock = getDecodedParam(parsedUri, "lock");
                String callback = getDecodedParam(parsedUri, "callback");
                // lock and callback are forwarded unchecked and either may be null; their meaning
                // is left to setBackLock.
                fragment.setBackLock(lock, callback);
                break;
            }
            // Unmatched paths are only logged and the page gets no reply.
            default:
                UtilLog.INSTANCE.d("SchemaController", "未匹配的js_call");
        }
    }

    /**
     * Dispatches a uri whose host is mainapp or wireless, in any case, by its path. Each case
     * reads its own parameters, some raw through getQueryParameter and some decoded again through
     * getDecodedParam, and hands them to Navigator, SchemaHandler or an activity starter; nothing
     * is returned, so callers cannot tell whether a path matched.
     */
    public static void handleQmAction(Activity activity, Uri parsedUri) {

        String host = parsedUri.getHost();
        UtilLog.INSTANCE.d("SchemaController", "-------handleQmAction host = " + host);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!"mainapp".equalsIgnoreCase(host) && !"wireless".equalsIgnoreCase(host)) {
            UtilLog.INSTANCE.d("SchemaController", "-------host not matched, returning");
            return;
        }
        String path = parsedUri.getPath();
        UtilLog.INSTANCE.d("SchemaController", "-------handleQmAction path = " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        switch (path) {
            // logout(true) is requested first and the calling activity is then finished, so this
            // case also closes the screen that raised the link.
            case "/web_logout":
                MainApplication.Companion.getInstance().logout(true);
                activity.finish();
                break;
            case "/content_card_list": {
                SchemaHandler.INSTANCE.openAllCourse(activity, parsedUri);
                break;
            }
            case "/edit_child_info":
                SchemaHandler.INSTANCE.openUserInfo();
                break;
            case "/fm_audio_physical":
                SchemaHandler.INSTANCE.openFmAudioPhysical(activity, parsedUri);
                break;
            case "/web": {
                // 处理 closePage 参数，关闭兑换码页面
                String closePageParam = parsedUri.getQueryParameter("url");
                String orientation = parsedUri.getQueryParameter("orientation");
                String closePage = null;
                
                // 尝试解析 url 参数中的 closePage
                if (!TextUtils.isEmpty(closePageParam)) {
                    try {
                        Uri urlUri = Uri.parse(closePageParam);
                        closePage = urlUri.getQueryParameter("closePage");
                    } catch (Exception e) {
                        // Uri.parse does not throw on odd text, but getQueryParameter throws for a
                        // non-hierarchical nested url, which lands here and leaves closePage null.
                        UtilLog.INSTANCE.e("SchemaController", "解析 url 参数失败: " + e.getMessage());
                    }
                }
                
                UtilLog.INSTANCE.d("SchemaController", "处理 /web 路径，closePage 参数值: " + closePage);
                
                // 如果 closePage=scan，发送关闭兑换码页面的信号
                if ("scan".equals(closePage)) {
                    // The close signal is posted before the nested url is opened below, so it goes
                    // out regardless of what that open does.
                    StoreManager.INSTANCE.closePageStatus().postValue(4);
                    UtilLog.INSTANCE.d("SchemaController", "closePage=scan: 发送关闭兑换码页面信号");
                }
                
                if (!TextUtils.isEmpty(closePageParam)) {
                    // Only orientation=horizontal, exact case, requests landscape; any other or
                    // missing value passes false.
                    Navigator.INSTANCE.openAction(activity, closePageParam, null, "horizontal".equals(orientation));
                }
                break;
            }
            case "/album_pack_page": {
                String contentsId = parsedUri.getQueryParameter("contentsId");
                // Nothing opens without contentsId.
                if (!TextUtils.isEmpty(contentsId)) {
                    Navigator.INSTANCE.toAlbumList(activity, "", contentsId);
                }
                break;
            }
            case "/open_hbg": {
                Navigator.INSTANCE.toBookShelf(activity);
                break;
            }
            case "/open_hbg_road_map":
                Navigator.INSTANCE.toHomeH5(activity);
                break;
            case "/open_wechat": {
                SchemaHandler.INSTANCE.openWeChat(activity);
                break;
            }
            case "/open_wechatmini": {
                SchemaHandler.INSTANCE.openNavigatorPath(parsedUri);
                break;
            }
            case "/open_taobao_product":
                // The decoded url may be null and is passed on unchecked.
                String url = getDecodedParam(parsedUri, "url");
                SchemaHandler.INSTANCE.openTaobaoProduct(activity, url);
                break;
            case "/openAvatarFrame": {
                MineAvatarFrameActivity.Companion.start(activity);
                break;
            }
            case "/math_list": {
                // 跳转到数学列表
                String levelId = parsedUri.getQueryParameter("levelId");
                String packageId = parsedUri.getQueryParameter("packageId");
                String unitId = parsedUri.getQueryParameter("unitId");
                String campId = parsedUri.getQueryParameter("campId");
                String semesterId = parsedUri.getQueryParameter("semesterId");
                String channelId = parsedUri.getQueryParameter("channelId");

                Navigator.INSTANCE.toMathList(activity, levelId, packageId, unitId, campId, semesterId, channelId);
                break;
            }
            case "/reading_list": {
                // 跳转到绘本列表
                String levelId = parsedUri.getQueryParameter("levelId");
                String packageId = parsedUri.getQueryParameter("packageId");
                String unitId = parsedUri.getQueryParameter("unitId");
                String campId = parsedUri.getQueryParameter("campId");
                String semesterId = parsedUri.getQueryParameter("semesterId");
                String channelId = parsedUri.getQueryParameter("channelId");

                Navigator.INSTANCE.toReadingListFlutter(activity, levelId, packageId, unitId, campId, semesterId, channelId);
                break;
            }
            case "/open_activate_page": {
                // 解析兑换码相关参数，goBack 缺省不传
                String goBack = parsedUri.getQueryParameter("goBack");
                UtilLog.INSTANCE.d("SchemaController", "/open_activate_page 路径，goBack 参数值: " + goBack);
                // goBack=true or TRUE gives true, any other present value, even an empty one,
                // gives false, and a missing goBack passes null as a third state distinct from
                // false.
                if (goBack != null) {
                    boolean shouldGoBack = "true".equalsIgnoreCase(goBack);
                    Navigator.INSTANCE.toRedemptionCode(activity, shouldGoBack);
                }else {
                    Navigator.INSTANCE.toRedemptionCode(activity, null);
                }
                break;
            }
            case "/intelligence_chat": {
                // Unlike /intelligent_chat in handleSchemeUri, nothing is read from the uri: agent
                // and source are empty strings and landscape is false.
                Navigator.INSTANCE.toIntelligentChat(
                        activity,
                        "",
                        "",
                        false
                );
                break;
            }
            case "/home":
                SchemaHandler.INSTANCE.openLandPage(activity, null);
                break;
            case "/courseList":
                BreakThroughLandActivity.Companion landCompanion = BreakThroughLandActivity.Companion;
                // While BreakThroughLandActivity reports itself active it is started again with -1
                // and no extra; otherwise NavigationActivity starts with TYPE_GO set to "7".
                if (landCompanion.isActive()) {
                    landCompanion.start(activity, -1, null);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("TYPE_GO", "7");
                    NavigationActivity.Companion.start(activity, bundle2, null);
                }
                break;
            case "/mine":
                SchemaHandler.INSTANCE.openPageEight();
                break;
            case "/open_bck": {
                // 获取并显示 showMsg 提示（如果存在）
                String showMsg = getDecodedParam(parsedUri, "showMsg");
                UtilLog.INSTANCE.d("SchemaController", "-------showMsg = " + showMsg);
                // The toast runs one second (1000 ms) later, after the navigation below has begun,
                // and the runnable holds the activity for that second.
                if (!TextUtils.isEmpty(showMsg)) {
                    // 使用主线程 Handler 延迟显示提示
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UtilToast.INSTANCE.showSafe(showMsg, activity, Toast.LENGTH_LONG, Gravity.BOTTOM);
                        }
                    }, 1000);
                }

                // 获取 bckVersion 参数，默认3
                BreakThroughJumpUtil util = BreakThroughJumpUtil.INSTANCE;
                // A parsed version of zero or less falls back to 3. Version 5 goes only to
                // openBckCourseVersion5 and leaves the switch early; every other version goes to
                // handleUserOrderJump with source fixed to "3", e.g. version 4 gives
                // handleUserOrderJump(activity, 4, "3").
                int bckVersion = util.parseVersion(getDecodedParam(parsedUri, "bckVersion"));
                if (bckVersion <= 0) {
                    bckVersion = 3;
                }
                // 版本5单独处理，其它版本沿用原逻辑
                if (bckVersion == 5) {
                    util.openBckCourseVersion5(activity);
                    break;
                }
                util.handleUserOrderJump(activity, bckVersion, "3");
                break;
            }
            case "/open_swkd": {
                // unitId is read through SchemaHandler's own decoder instead of getDecodedParam
                // and is handed to openFastRead unchecked.
                String unitId = SchemaHandler.INSTANCE.getDecodedQueryParam(parsedUri, "unitId");
                openFastRead(activity, unitId);
                break;
            }
            case "/open_subject": {
                String businessType = getDecodedParam(parsedUri, "businessType");
                String source = getDecodedParam(parsedUri, "source");
                // A missing or empty businessType ends the method with no action, since
                // getDecodedParam returns null for both.
                if (businessType == null) {
                    return;
                }
                
                // Type 12 follows the /open_bck version rule (zero or less becomes 3) but has no
                // version-5 branch and passes the link's decoded source, which may be null; 13
                // opens fast reading as /open_swkd does; any other type starts WeiQiLandActivity
                // with that type and records an entrance click for the source.
                if ("12".equals(businessType)) {
                    // 从深度链接的bckVersion获取版本号
                    BreakThroughJumpUtil jumpUtil = BreakThroughJumpUtil.INSTANCE;
                    int bckVersion = jumpUtil.parseVersion(getDecodedParam(parsedUri, "bckVersion"));
                    if (bckVersion <= 0) {
                        bckVersion = 3; // 默认使用版本3
                    }
                    jumpUtil.handleUserOrderJump(activity, bckVersion, source);
                } else if ("13".equals(businessType)) {
                    String unitId = SchemaHandler.INSTANCE.getDecodedQueryParam(parsedUri, "unitId");
                    openFastRead(activity, unitId);
                } else {
                    WeiQiLandActivity.Companion.start(
                            activity,
                            businessType,
                            source
                    );
                    WeiqiEntranceTrack.INSTANCE.trackEntranceClick(source);
                }
                break;
            }
            case "/system_dial":
                // tel may be null when absent and dialPhone receives it unchecked.
                SchemaHandler.INSTANCE.dialPhone(activity, getDecodedParam(parsedUri, "tel"));
                break;
            case "/system_setting":
                SchemaHandler.INSTANCE.openSystemSettings(activity);
                break;
            case "/system_web_browser": {
                // The browser url may likewise be null and is passed on unchecked.
                String url1 = getDecodedParam(parsedUri, "url");
                SchemaHandler.INSTANCE.openSystemBrowser(activity, url1);
                break;
            }
            case "/open_go": {
                // source is read raw here, with Uri's single decoding, while /open_subject decodes
                // it twice; the business type is fixed at "14".
                String source = parsedUri.getQueryParameter("source");
                WeiQiLandActivity.Companion.start(
                        activity,
                        "14",
                        source
                );
                WeiqiEntranceTrack.INSTANCE.trackEntranceClick(source);
                break;
            }
            case "/fm_audio":
                SchemaHandler.INSTANCE.openFmAudio(activity, parsedUri);
                break;
            case "/album_detail":
                SchemaHandler.INSTANCE.openAlbumDetail(activity, parsedUri);
                break;
            case "/lesson_list_tab":
                SchemaHandler.INSTANCE.openPageThree();
                break;
            case "/classlist":
                SchemaHandler.INSTANCE.openMyCourse(activity, parsedUri);
                break;
            case "/moreinfo":
                SchemaHandler.INSTANCE.openSpecialPage();
                break;
            case "/openHuiBenGuan":
                openHuiBenGuanApp(activity);
                break;
            case "/cocos":
                Navigator.INSTANCE.openOrtBundle(activity, parsedUri);
                break;
            case "/open_flutter": {
                String routePath = parsedUri.getQueryParameter("routePath");
                // getBooleanQueryParameter gives false when isLandspace is missing or equals false
                // or 0 in any case, and true for any other value, even an empty one.
                boolean isLandspace = parsedUri.getBooleanQueryParameter("isLandspace", false);
                
                // 提取参数名不为 routePath 或 isLandspace 的值
                Map<String, String> paramsMap = new HashMap<>();
                Set<String> paramNames = parsedUri.getQueryParameterNames();
                // getQueryParameterNames lists each name once and getQueryParameter returns the
                // first value, so a repeated name sends only its first value to the Flutter page;
                // values keep Uri's single decoding.
                for (String paramName : paramNames) {
                    if (!"routePath".equals(paramName) && !"isLandspace".equals(paramName)) {
                        String paramValue = parsedUri.getQueryParameter(paramName);
                        paramsMap.put(paramName, paramValue);
                    }
                }

                // The map is built and logged even when routePath is empty, but no page opens
                // then.
                if (!TextUtils.isEmpty(routePath)) {
                    Navigator.INSTANCE.toFlutterPage(activity, routePath, isLandspace, paramsMap);
                }
                
                UtilLog.INSTANCE.d("SchemaController", "-------handleQmAction open_flutter paramsMap = " + paramsMap);
                break;
            }
            case "/openMedal":
                // The tab comes from SchemaHandler's own integer reader, not getIntParam, so the
                // value used for a missing tab is whatever that reader returns.
                int tab = SchemaHandler.INSTANCE.getIntQueryParam(parsedUri, "tab");
                MedalActivity.Companion.start(activity, tab);
                break;
            default:
                // Unmatched paths are only logged.
                UtilLog.INSTANCE.d("SchemaController", "error jump -> " + parsedUri);
                break;
        }
    }
    
    /**
     * Decodes the whole url once and lower-cases it, so an upper-case or percent-escaped form
     * still matches; only the prefix is tested, so a scheme such as itingkidfoo matches too. A
     * malformed escape makes decode throw and gives false.
     */
    public static boolean isItingkidUrl(final String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            final String decoded = URLDecoder.decode(url, Charsets.UTF_8.name()).toLowerCase();
            return decoded.startsWith("itingkid");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same decoding and case folding as isItingkidUrl with two accepted prefixes; galtefen matches
     * here in any case, unlike handleJump and isSchemeUrl, and qmswenglish is not among the
     * prefixes.
     */
    public static boolean isQimiaoUrl(final String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            final String decoded = URLDecoder.decode(url, Charsets.UTF_8.name()).toLowerCase();
            return decoded.startsWith("galtefen") || decoded.startsWith("qimiaoenglish");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Searches anywhere in the decoded, lower-cased url rather than just its scheme, so a marker
     * inside a query value also matches.
     */
    public static boolean isQmJsCallUrl(final String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            final String decoded = URLDecoder.decode(url, Charsets.UTF_8.name()).toLowerCase();
            return decoded.contains("qmqmjscall") || decoded.contains("qmjscall");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 通用的跳转处理方法，支持从Activity和Fragment调用
     * @param activity 当前Activity
     * @param action 要处理的URL或Schema
     * @return 是否成功处理了该跳转
     */
    public static boolean handleJump(Activity activity, String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        
        Uri uri = Uri.parse(action);
        String scheme = uri.getScheme();
        if (scheme != null) {
            // Uri.parse keeps any space before the colon as part of the scheme, so trimming lets
            // such a scheme still match below.
            scheme = scheme.trim();
        }
        UtilLog.INSTANCE.d("SchemaController", "-------jump scheme " + scheme + " action " + action + " uri path " + uri.getPath());
        
        // 处理普通HTTP/HTTPS链接
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // http and https match in any case, and the original action string, not the parsed
            // uri, is passed on.
            Navigator.INSTANCE.openActionSimple(activity, action);
            return true;
        }
        
        // 处理特定Schema
        if ("itingkid".equalsIgnoreCase(scheme) ||
            "qmswenglish".equalsIgnoreCase(scheme) ||
            "qimiaoenglish".equalsIgnoreCase(scheme)) {
            // true is returned once the scheme matches, whatever handleSchemeUri reports, so a
            // scheme url with an unknown path still counts as handled.
            handleSchemeUri(activity, uri);
            return true;
        } else if ("galtefen".equals(scheme)) {
            // galtefen must match exactly in lower case; GALTEFEN, any other scheme or none falls
            // through to false.
            handleQimiaoScheme(activity, action);
            return true;
        }
        
        return false;
    }
    
    /**
     * 通用的跳转处理方法，支持从Fragment调用
     * @param fragment 当前Fragment
     * @param action 要处理的URL或Schema
     * @return 是否成功处理了该跳转
     */
    public static boolean handleFragmentJump(Fragment fragment, String action) {
        // Uses the fragment's host activity; getActivity() is null while the fragment is detached,
        // and that null is passed to handleJump as it is.
        return handleJump(fragment.getActivity(), action);
    }
    

    
    /**
     * Opens an http(s) link in the app's web page or hands one of the app's schemes to its handler
     * (see handleJump); false when the activity is null or nothing handles the url.
     */
    public static boolean openUrl(Activity activity, String url) {
        if (activity == null) {
            return false;
        }
        return handleJump(activity, url);
    }

    /** Whether the url is in one of the schemes the app handles (itingkid, qmswenglish, qimiaoenglish, galtefen). */
    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        // galtefen is compared case-sensitively, as in handleJump, so for a non-empty url this is
        // true exactly when handleJump would take one of its scheme branches and return true.
        return "itingkid".equalsIgnoreCase(scheme) || "qmswenglish".equalsIgnoreCase(scheme)
                || "qimiaoenglish".equalsIgnoreCase(scheme) || "galtefen".equals(scheme);
    }

    public static void openHuiBenGuanApp(Context context) {
        // Launches another installed app by its package id through AppLauncher; what happens when
        // it is absent is up to AppLauncher.
        AppLauncher.INSTANCE.launchApp(context, "com.ximalaya.huibenguan.android");
    }
    
    public static void openFastRead(Context context, String unitId) {
        // A null context opens nothing and stores nothing.
        if (context == null) return;
        
        // 将参数保存到 StoreManager
        StoreManager storeManager = StoreManager.INSTANCE;
        // The benefit info is stored before FastReadActivity starts, so whatever reads
        // fastReadBenefitInfo during launch sees this unitId, which may be null; the first and
        // third values are fixed.
        storeManager.fastReadBenefitInfo().setValue(
            new FastReadBenefitInfo("1", unitId, "")
        );
        
        // 打开快读页面
        FastReadActivity.Companion.start(context);
        // Each open records a door click with false, whether it came from /open_swkd or from
        // /open_subject type 13.
        BookshelfTracker.INSTANCE.trackDoorClick(false);
    }
}
