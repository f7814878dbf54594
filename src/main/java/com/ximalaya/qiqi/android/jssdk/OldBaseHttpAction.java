/*
 * Carries HTTP requests from hybrid web pages to the network and hands each result back to the
 * page's callback. httpGet, httpPost and httpPut turn the page's JSON (url, header, data,
 * dataType) into a Holder and an OkHttp Request. exec registers that request in three static maps
 * shared by every instance and starts it asynchronously. returnToJs later finds it again by the
 * same Request object to build the reply, log a stat line and clean up. release, run from
 * onDestroy and reset, drops a container's pending entries, so replies that arrive afterwards find
 * no callback and are discarded.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.ting.android.hybridview.HybridAPI;
import com.ximalaya.ting.android.hybridview.HybridEnv;
import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.hybridview.provider.http.datastruct.HttpNatvieResponse;
import com.ximalaya.ting.android.opensdk.httputil.BaseBuilder;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OldBaseHttpAction extends BaseAction implements RequestHandler<String> {

	private static final String TAG = "OldBaseHttpAction";

	/**
	 * Keyed by the Request object itself; an entry lives from exec until the reply is delivered or
	 * the container is released. Removing the callback here marks the request as answered, so a
	 * second reply for it finds nothing.
	 */
	private static final Map<Request, BaseJsSdkAction.AsyncCallback> requestMap = new HashMap();
	/**
	 * Lets release find every pending request of a container; filled in exec and trimmed one
	 * request at a time by releaseRequest.
	 */
	private static final Map<IHybridContainer, List<Request>> containerListMap = new HashMap();
	private static final Map<Request, Holder> reqHolderMap = new HashMap();

	/**
	 * Builds the user-agent from the hybrid view's agent plus a space and the common request agent
	 * when that is non-empty: "H" and "C" give "H C", while an empty or throwing getUserAgent
	 * gives just "H". The value is written into the caller's map, so the headers map passed in
	 * gains a user-agent entry, and every map entry is then added to the builder.
	 */
	private Request.Builder addHeader(Request.Builder builder, Map<String, String> map) {
		String userAgent = "";
		if (builder == null) {
			return null;
		}
		if (map == null) {
			map = new HashMap<>();
		}
		try {
			userAgent = CommonRequestM.getInstance().getUserAgent();
		} catch (Exception unused) {
		}
		// Clears any user-agent already on the builder so the combined value is not added beside
		// an older one.
		builder.removeHeader("user-agent");
		StringBuilder sb = new StringBuilder();
		sb.append(HybridEnv.getUserAgent());
		sb.append(!TextUtils.isEmpty(userAgent) ? " " + userAgent : "");
		map.put("user-agent", sb.toString());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
		return builder;
	}

	/**
	 * Registers the request in all three maps before starting it, because the network callbacks
	 * look it up by this same Request object. A null request (unsupported method or a build error)
	 * is neither registered nor sent; the only reply it gets is the one getRequest gives when
	 * building threw.
	 */
	private void exec(final IHybridContainer container, final Holder holder, final Request request, final BaseJsSdkAction.AsyncCallback asyncCallback) {
		if (request != null) {
			OldBaseHttpAction.requestMap.put(request, asyncCallback);
			List list = OldBaseHttpAction.containerListMap.get(container);
			if (list == null) {
				list = new ArrayList();
				OldBaseHttpAction.containerListMap.put(container, list);
			}
			list.add(request);
			OldBaseHttpAction.reqHolderMap.put(request, holder);
			BaseCall.getInstanse().doAsync(request, new IHttpCallBack() {
				@Override
				public void onFailure(int code, String message) {
					OldBaseHttpAction.this.returnToJs(request, code, message, -1);
				}

				@Override
				public void onResponse(Response response) {
					// A content length of zero or below, such as -1 when the server sends none, is
					// replaced by the character length of the decoded body, so a 9-character body
					// gives size 9; the size only feeds the success stat.
					long contentLength = response.body().contentLength();
					BaseResponse baseResponse = new BaseResponse(response);
					try {
						String responseBodyToString = baseResponse.getResponseBodyToString();
						if (contentLength <= 0) {
							contentLength = (long) responseBodyToString.length();
						}
						OldBaseHttpAction.this.returnToJs(request, baseResponse.getStatusCode(), responseBodyToString.trim(), contentLength);
					} catch (IOException e) {
						e.printStackTrace();
						OldBaseHttpAction.this.returnToJs(request, -1, "数据解析异常", -1);
					}
				}
			});
		}
	}

	/**
	 * Chooses the builder by method, compared case-insensitively. For POST and PUT a String body
	 * is sent as application/json, a map goes to the map-based builder and a null body becomes an
	 * empty map; for GET a map goes to urlGet as parameters. Any other method returns null without
	 * calling back. A XimalayaException is passed to the callback with its own code and message,
	 * and null is returned.
	 */
	private Request getRequest(Holder holder, Object body, String method, Class cls, Map<String, String> map, BaseJsSdkAction.AsyncCallback asyncCallback) {
		Request.Builder builder;
		String url = holder.url;
		try {
			if ("post".equalsIgnoreCase(method)) {
				if (body == null || !(body instanceof String)) {
					if (body != null) {
						builder = BaseBuilder.urlPost(url, (Map<String, String>) (Map) body);
					} else {
						builder = BaseBuilder.urlPost(url, new HashMap());
					}
				} else {
					builder = BaseBuilder.urlPost(url, (String) body, "application/json");
				}
			} else if ("get".equalsIgnoreCase(method)) {
				if (body != null) {
					builder = BaseBuilder.urlGet(url, (Map) body);
				} else {
					builder = BaseBuilder.urlGet(url);
				}
			} else if ("put".equalsIgnoreCase(method)) {
				if (body == null || !(body instanceof String)) {
					if (body != null) {
						builder = BaseBuilder.urlPut(url, (Map<String, String>) (Map) body);
					} else {
						builder = BaseBuilder.urlPut(url, new HashMap());
					}
				} else {
					builder = BaseBuilder.urlPut(url, (String) body, "application/json");
				}
			} else {
				builder = null;
			}
			if (builder != null) {
				// Common headers are applied first; addHeader then sets the combined user-agent on
				// the result.
				return addHeader(CommonRequestM.getInstance().addHeader(builder, map), map).build();
			}
			return null;
		} catch (XimalayaException e) {
			if (asyncCallback == null) {
				return null;
			}
			asyncCallback.callback(NativeResponse.fail(e.getErrorCode(), e.getMessage()));
			return null;
		}
	}

	/**
	 * Drops the holder and removes the request from its container's list. The list is touched only
	 * when reqHolderMap still held the request, so a request already cleared by release is left
	 * alone; the callback entry was removed by the caller.
	 */
	private void releaseRequest(IHybridContainer container, Request request) {
		List list;
		if (request != null && !reqHolderMap.isEmpty() && reqHolderMap.remove(request) != null && (list = containerListMap.get(container)) != null && !list.isEmpty()) {
			list.remove(request);
		}
	}

	private void returnToJs(final Request request, int statusCode, String body, long size) {
		if (requestMap != null && !requestMap.isEmpty() && request != null) {
			BaseJsSdkAction.AsyncCallback asyncCallback = requestMap.remove(request);
			if (asyncCallback != null) {
				String msg = "";
				String message;
				int ret;
				// A status equal to BaseCall's default error code is treated as a failure: the
				// body text becomes the message and ret is -1. Every other status gets ret 0.
				if (statusCode == BaseCall.ERROR_CODE_DEFALUT) {
					message = body;
					ret = -1;
				} else {
					// A JSON object body may carry its own msg and ret; ret 50, the value of
					// RequestError.CODE_GOTO_LOGIN, forces the status to 401. For example HTTP 200
					// with {"ret":50,"msg":"m"} reaches the page as status 401 with message "m"
					// and is logged as httpfail. A body that fails to parse is left unchanged.
					if (!TextUtils.isEmpty(body) && body.trim().startsWith("{")) {
						try {
							JSONObject json = new JSONObject(body);
							msg = json.optString("msg", "");
							if (json.has("ret") && json.optInt("ret") == 50) {
								statusCode = 401;
							}
						} catch (JSONException unused) {
						}
					}
					// an error status without a "msg" hands the raw body back as the message
					if (statusCode >= 400 && TextUtils.isEmpty(msg)) {
						message = body;
					} else {
						message = msg;
					}
					ret = 0;
				}
				// The callback is invoked only when a Holder is found; dataType "string" selects
				// the HttpNatvieResponse form with the extra argument 1.
				final Holder holder = reqHolderMap.get(request);
				if (holder != null) {
					String stringType = "string";
					NativeResponse nativeResponse = stringType.equals(holder.respType) ? new HttpNatvieResponse(ret, statusCode, message, body, 1) : new HttpNatvieResponse(ret, statusCode, message, body);
					asyncCallback.callback(nativeResponse);
					Map hashMap = new HashMap();
					hashMap.put("compid", holder.component == null ? "" : holder.component.getID());
					hashMap.put("compv", holder.component == null ? "" : holder.component.getVersion());
					hashMap.put("pageid", holder.scheme);
					hashMap.put("url", holder.url);
					hashMap.put("jsv", HybridAPI.jsVersion());
					// Since ret is 0 on every path except the default error code, a real HTTP
					// reply counts as failed only through a status of 400 or more.
					if (ret != 0 || statusCode >= 400) {
						hashMap.put("note", message);
						hashMap.put("code", statusCode);
						statics("httpfail", hashMap);
					} else {
						hashMap.put("note", "statucode = " + statusCode);
						hashMap.put("size", size);
						statics("httpsuc", hashMap);
					}
					releaseRequest(holder.container, request);
				}
			}
		}
	}

	/**
	 * Stats go only to the debug log, tagged with the action id and the event map.
	 */
	private static void statics(String actionId, Map<String, Object> map) {
		UtilLog.INSTANCE.d("OldBaseHttpAction", "actionId = " + actionId + " events = " + map.toString());
	}

	@Override
	public void error(final Request request, final int code, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!OldBaseHttpAction.requestMap.isEmpty()) {
					BaseJsSdkAction.AsyncCallback asyncCallback = OldBaseHttpAction.requestMap.remove(request);
					if (asyncCallback != null) {
						final Holder holder = OldBaseHttpAction.reqHolderMap.get(request);
						asyncCallback.callback(NativeResponse.fail(code, message));
						OldBaseHttpAction.this.releaseRequest(holder.container, request);
					}
				}
			}
		});
	}

	/**
	 * Header values are turned into strings with toString and data values with optString, so
	 * nested JSON is passed as its text. A missing header or data object just leaves that map
	 * empty.
	 */
	public void httpGet(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback asyncCallback, Component component, String scheme) {
		Holder holder = new Holder(container, params, component, scheme);
		JSONObject headerJson = params.optJSONObject("header");
		HashMap headers = new HashMap();
		if (headerJson != null) {
			Iterator<String> headerKeys = headerJson.keys();
			while (headerKeys.hasNext()) {
				String name = headerKeys.next();
				boolean has = headerJson.has(name);
				String value = "";
				if (has) {
					value = headerJson.opt(name).toString();
				}
				headers.put(name, value);
			}
		}
		HashMap data = new HashMap();
		JSONObject dataJson = params.optJSONObject("data");
		if (dataJson != null) {
			Iterator<String> dataKeys = dataJson.keys();
			while (dataKeys.hasNext()) {
				String key = dataKeys.next();
				data.put(key, dataJson.optString(key));
			}
		}
		exec(container, holder, getRequest(holder, data, "get", null, headers, asyncCallback), asyncCallback);
	}

	/**
	 * POST and PUT share the private httpPost, which differs only in the method string passed on.
	 */
	public void httpPost(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback asyncCallback, Component component, String scheme) {
		httpPost(container, params, asyncCallback, "post", component, scheme);
	}

	public void httpPut(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback asyncCallback, Component component, String scheme) {
		httpPost(container, params, asyncCallback, "put", component, scheme);
	}

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public void onDestroy(IHybridContainer container) {
		super.onDestroy(container);
		release(container);
	}

	/**
	 * Removes the callback and holder of every pending request of the container and then its list.
	 * Responses arriving later find no callback in returnToJs, success or error, and never reach
	 * the page.
	 */
	public void release(IHybridContainer container) {
		List<Request> list = containerListMap.get(container);
		if (list != null) {
			for (Request request : list) {
				requestMap.remove(request);
				reqHolderMap.remove(request);
			}
			containerListMap.remove(container);
		}
	}

	@Override
	public void reset(IHybridContainer container) {
		super.reset(container);
		release(container);
	}

	/**
	 * Picks a JSON or form body from the header named exactly "Content-Type" (case-sensitive). A
	 * value containing application/json sends params' data as its raw text: "application/json;
	 * charset=utf-8" with data {"a":1} posts {"a":1}, and a missing data field posts an empty
	 * string. Form-urlencoded, any other value or no such header builds a string map from the data
	 * object.
	 */
	private void httpPost(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback asyncCallback, String method, Component component, String scheme) {
		Request request;
		Holder holder = new Holder(container, params, component, scheme);
		JSONObject headerJson = params.optJSONObject("header");
		HashMap headers = new HashMap();
		boolean isJson = false;
		if (headerJson != null) {
			Iterator<String> headerKeys = headerJson.keys();
			while (headerKeys.hasNext()) {
				String name = headerKeys.next();
				String value = "";
				if (headerJson.has(name)) {
					value = headerJson.opt(name).toString();
				}
				if ("Content-Type".equals(name)) {
					if (!TextUtils.isEmpty(value) && value.contains("application/x-www-form-urlencoded")) {
						isJson = false;
					} else if (!TextUtils.isEmpty(value) && value.contains("application/json")) {
						isJson = true;
					}
				}
				headers.put(name, value);
			}
		}
		if (isJson) {
			request = getRequest(holder, params.optString("data"), method, null, headers, asyncCallback);
		} else {
			HashMap data = new HashMap();
			JSONObject dataJson = params.optJSONObject("data");
			if (dataJson != null) {
				Iterator<String> dataKeys = dataJson.keys();
				while (dataKeys.hasNext()) {
					String key = dataKeys.next();
					data.put(key, dataJson.optString(key));
				}
			}
			request = getRequest(holder, data, method, null, headers, asyncCallback);
		}
		exec(container, holder, request, asyncCallback);
	}

	/**
	 * Per-request snapshot of the page parameters, read by returnToJs, success and error once the
	 * reply arrives.
	 */
	public static class Holder {
		/**
		 * 请求服务路径 (Path of the request service)
		 **/
		private final String url;
		/**
		 * 客户端要求的服务器的响应类型 (Response type required by client from server)
		 **/
		private final String respType;
		/**
		 * 客户端要求的服务器的缓存类型 (Cache type required by client from server)
		 **/
		@SuppressWarnings("unused")
		private final String cacheType;
		/**
		 * 客户端请求的服务器的时间 (Time requested by client from server)
		 **/
		private long start;

		/**
		 * 容器 (Container)
		 **/
		private final IHybridContainer container;

		/**
		 * Used only for the component id and version in stat logs; a null component logs empty
		 * strings.
		 */
		private final Component component;
		private final String scheme;

		/**
		 * optString yields "" for absent url, dataType or cache keys, so an absent dataType
		 * selects the default response form.
		 */
		public Holder(IHybridContainer container, JSONObject params, Component component, String scheme) {
			this.container = container;
			this.url = params.optString("url");
			this.respType = params.optString("dataType");
			this.cacheType = params.optString("cache");
			this.component = component;
			this.scheme = scheme;
		}
	}

	@Override
	public void success(final Request request, final String response) {
		String msg = "";
		int ret = 0;
		try {
			JSONObject json = new JSONObject(response);
			ret = json.optInt("ret", 0);
			msg = json.optString("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final int retFinal = ret;
		final boolean isRetZero = retFinal == 0;
		final String msgFinal = msg;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!OldBaseHttpAction.requestMap.isEmpty()) {
					BaseJsSdkAction.AsyncCallback asyncCallback = OldBaseHttpAction.requestMap.remove(request);
					if (asyncCallback != null) {
						final Holder holder = OldBaseHttpAction.reqHolderMap.get(request);
						NativeResponse nativeResponse = isRetZero ? "string".equals(holder.respType) ? NativeResponse.success(response, 1) : NativeResponse.success(response) : "string".equals(holder.respType) ? new NativeResponse(retFinal, msgFinal, response, 1) : new NativeResponse(retFinal, msgFinal, response);
						asyncCallback.callback(nativeResponse);
						OldBaseHttpAction.this.releaseRequest(holder.container, request);
					}
				}
			}
		});
	}
}
