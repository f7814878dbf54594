/*
 * Singleton registry mapping keys to WeChat SDK callback listeners. Each dispatch method removes
 * the listener stored under the request or response transaction, or under the given key, and then
 * calls it. Each registration therefore fires at most once, and a key with no listener is ignored.
 */
package wxapi.callback;

import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxCallbackRegistry {
	public ArrayMap<String, WxCallbackListener> listeners = new ArrayMap<>();

	public WxCallbackRegistry() {

	}

	public static class SingletonHolder {
		public static WxCallbackRegistry INSTANCE = new WxCallbackRegistry();

		public static WxCallbackRegistry getInstance() {
			return INSTANCE;
		}
	}

	public static WxCallbackRegistry getInstance() {
		return WxCallbackRegistry.SingletonHolder.getInstance();
	}

	public void dispatchReq(BaseReq req) {
		// A null transaction looks up the null key, which ArrayMap permits.
		WxCallbackListener listener = listeners.remove(req.transaction);
		if (listener != null) {
			listener.onReq(req);
		}
	}

	public void dispatchResp(BaseResp resp) {
		WxCallbackListener listener = listeners.remove(resp.transaction);
		if (listener != null) {
			listener.onResp(resp);
		}
	}

	public void dispatchResult(String key, boolean success, String message,int errorCode) {
		WxCallbackListener listener = listeners.remove(key);
		if (listener != null) {
			listener.onResult(success, message,errorCode);
		}
	}

	public void register(WxCallbackListener listener) throws NullPointerException {
		if (listener == null) {
			throw new NullPointerException("注册监听器不能为空！");
		}
		// A listener with an existing key replaces the earlier one, which then receives no
		// callback.
		listeners.put(listener.getKey(), listener);
	}

	public void unregister(String key) {
		listeners.remove(key);
	}

}
