/*
 * Starts a WeChat authorization request and turns its asynchronous answer into the login base
 * class's success or error callbacks. doLogin builds the SDK client and stops with an error if
 * WeChat is not installed. It then registers a listener with WxCallbackRegistry before sending the
 * request, so the reply can be routed back to that listener. On success, the returned code is
 * wrapped as the back code of a new XmLoginInfo.
 */
package login.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ximalaya.ting.android.loginservice.LoginSettings;
import com.ximalaya.ting.android.loginservice.XmLoginInfo;

import logincore.LoginError;

import hf.LoginBase;
import wxapi.callback.WxCallbackRegistry;
import wxapi.callback.WxRequestListener;

/**
 * 微信登录功能
 * 发起微信授权，回调中获取backCode
 */
public class WeChatLogin extends LoginBase {
    public WxRequestListener loginCallback;

    @Override
    public void doLogin(final Activity activity) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, LoginSettings.sessionToken, true);
        // Starts as true so that if the installed check throws, the request is still attempted
        // rather than reported as missing.
        boolean isInstalled = true;
        try {
            isInstalled = wxApi.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isInstalled) {
            LoginError loginError = new LoginError(1, "请安装微信");
            onLoginError(loginError);
            return;
        }
        wxApi.registerApp(LoginSettings.sessionToken);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = LoginSettings.wechatScope; //授权域
        req.state = "ximalaya_ting";
        // The listener below is given the same "5", which ties this request to its reply.
        req.transaction = "5"; //当前微信登录事务唯一标记
        loginCallback = new WxRequestListener("5") {
            @Override
            public void onResult(boolean success, String code, int errCode) {
                if (success) { //微信登录成功，返回code
                    XmLoginInfo loginInfo = new XmLoginInfo();
                    XmLoginInfo.AuthInfo authInfo = new XmLoginInfo.AuthInfo();
                    authInfo.setBackCode(code);
                    loginInfo.authInfo = authInfo;
                    onLoginSuccess(loginInfo);
                } else {
                    LoginError error = new LoginError();
                    try{
                        // A user cancel and any other failure both get code 666; only the message
                        // differs.
                        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            error=new LoginError(666,"登录取消！");
                        } else {
                            error=new LoginError(666,"登录微信失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onLoginError(error);
                }
            }
        };
        // Registered before sendReq so the listener is already in place when the reply arrives.
        WxCallbackRegistry.getInstance().register(loginCallback);
        wxApi.sendReq(req);
    }
}
