/*
 * Routes a page's pay request by its type field. alipay tags the request with payType 1 and wxpay
 * with payType 2, then both hand the request JSON as text to a new BasePayAction. wxpay first asks
 * the located PayService for a WxPay provider; when there is none or it is not supported, it fails
 * the callback and tells an IWebFragment host about the failure instead of paying. Any other type
 * fails with a type-parameter error.
 */
package com.ximalaya.qiqi.android.jssdk;

import androidx.fragment.app.Fragment;

import com.talreto.common.android.lib.util.UtilResource;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;

import app.pay.PayProvider;
import app.pay.PayService;

import locator.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAction extends BaseJsSdkAction {

	public void alipay(BasePayAction payAction, IJsSdkContainer container, JSONObject request, AsyncCallback callback) throws JSONException {
		try {
			// The payType is written into the page's own request object, so it becomes part of the
			// JSON text sent to appPay.
			request.put("payType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payAction.appPay(request.toString(), container, callback);
	}

	@Override
	public void doAction(IJsSdkContainer container, JSONObject request, AsyncCallback callback, String obj) {
		super.doAction(container, request, callback, obj);
		BasePayAction payAction = new BasePayAction();
		String string = request.optString("type");
		try {
			if ("alipay".equals(string)) {
				alipay(payAction, container, request, callback);
			} else if ("wxpay".equals(string)) {
				wxpay(payAction, container, request, callback);
			} else {
				callback.callback(NativeResponse.fail(-1L, "type参数错误"));
			}
		} catch (JSONException e) {
			callback.callback(NativeResponse.fail(-1L, "参数错误"));
			e.printStackTrace();
		}
	}

	public void wxpay(BasePayAction payAction, IJsSdkContainer container, JSONObject request, AsyncCallback callback) throws JSONException {
		try {
			request.put("payType", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayService payService = ServiceLocator.getInstance().getService(PayService.class);
		PayProvider payProvider = null;
		if (payService != null) {
			payProvider = payService.createProvider(container.getActivityContext(),"WxPay");
		}
		// A missing PayService also ends here, since the provider then stays null.
		if (payProvider == null || !payProvider.isSupported()) {
			callback.callback(NativeResponse.fail(-1L, UtilResource.INSTANCE.getString(R.string.wechat_not_installed)));
			Fragment fragment = container.getAttachFragment();
			if (fragment instanceof IWebFragment) {
				((IWebFragment) fragment).onPayFail("", -1, "微信未安装");
				return;
			}
			return;
		}
		payAction.appPay(request.toString(), container, callback);
	}
}
