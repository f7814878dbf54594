/*
 * Base class for the payment actions. It gives subclasses checkParams for reading the nested
 * params object, and it answers the page's signature, installed and supported-payment queries.
 * Supported types come from the pay service found through the service locator: a provider named
 * WxPay is asked whether it is supported. The answer is then merged with fixed flags for the other
 * channels into one JSON object.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import locator.ServiceLocator;

import org.json.JSONObject;

import app.pay.PayProvider;
import app.pay.PayService;

/**
 * 第三方支付基类
 */

public class ThirdPayAction extends BaseJsSdkAction {

    public ThirdPayAction() {
    }

    /**
     * A missing service or provider reads as not supported, so the string still parses, with wxpay
     * false.
     */
    public static String getSupportPayType(Activity activity) {
        PayService payService = ServiceLocator.getInstance().getService(PayService.class);
        PayProvider wxProvider = payService == null ? null : payService.createProvider(activity, "WxPay");
        boolean hasInstallWx = wxProvider == null ? false : wxProvider.isSupported();
        return "{\"wxpay\":" + hasInstallWx + ", \"wxid\": \"YOUR_WECHAT_APP_ID\", \"alipay\": true}";
    }

    /*** 公共参数检测、获取*/
    public JSONObject checkParams(JSONObject params, AsyncCallback AsyncCallback) {
        JSONObject returnObj = null;
        if (params.has("params")) {
            returnObj = params.optJSONObject("params");
        } else {
            AsyncCallback.callback(NativeResponse.fail(-1, "params is empty"));
        }
        return returnObj;
    }

    /*** 获取签名*/
    public void getSignature(Activity activity, JSONObject obj, AsyncCallback AsyncCallback) {
        Map<String, String> map = new HashMap<>();
        if (obj != null) {
            // Every value is stored in its string form, so for example 12 is signed as "12". A
            // null obj signs an empty map.
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, obj.opt(key).toString());
            }
        }

        // PaySignatureUtil computes the signature over the map, and it is sent back as the success
        // payload.
        String sign = PaySignatureUtil.getSignature(activity.getApplicationContext(), map);
        AsyncCallback.callback(NativeResponse.success(sign));
    }

    /*** 查询是否安装了Unionpay终端*/
    public void isUnionPayInstalled(final AsyncCallback asyncCallback) {
        // Reports true without checking the device.
        asyncCallback.callback(NativeResponse.success(Boolean.TRUE));
    }

    /*** 查询该客户端支持的支付方式*/
    public void getSupportPayType(final Activity activity, final AsyncCallback asyncCallback) {
        // Parses the string built above and adds fixed flags: unionpay is true and the five other
        // channels are false.
        String param = getSupportPayType(activity);
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject obj = new JSONObject(param);
                obj.put("unionpay", true);
                obj.put("ccbpay", false);
                obj.put("abcpay", false);
                obj.put("jdpay", false);
                obj.put("spdbpay", false);
                obj.put("bocpay", false);
                asyncCallback.callback(NativeResponse.success(obj));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the string is empty or when parsing or putting throws.
        asyncCallback.callback(NativeResponse.fail(-1, "获取支付类型失败"));
    }


}
