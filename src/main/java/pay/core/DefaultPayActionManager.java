/*
 * Supplies payment actions by type name from factories loaded by reflection, and holds at most one
 * payment callback. init must run before registerFactory or createProvider, because it creates the
 * factories map and registers the WeChat Pay and Alipay factories when their classes can be
 * loaded. createProvider returns null for a type with no registered factory.
 */
package pay.core;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.ximalaya.ting.android.routeservice.service.pay.IPayActionFactory;

import app.pay.PayProvider;
import app.pay.PayService;

public class DefaultPayActionManager implements PayService {
	public ArrayMap<String, IPayActionFactory> factories;
	public PayProvider.PayCallback listener;

	public final void registerFactory(String type, IPayActionFactory factory) {
		if (factory != null && factories != null) {
			factories.put(type, factory);
		}
	}

	@Override
	public PayProvider createProvider(Activity activity, String type) {
		IPayActionFactory factory = factories.get(type);
		PayProvider result = null;
		if (factory != null) {
			result = factory.createPayAction(activity);
		}
		return result;
	}

	public final IPayActionFactory loadFactory(String source) {
		IPayActionFactory result = null;
		try {
			// Needs a public no-argument constructor; any failure, including a class that is
			// absent from the build, is printed and yields null.
			result = (IPayActionFactory) Class.forName(source).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void registerDefaults() {
		IPayActionFactory factory = loadFactory("com.ximalaya.ting.android.pay.wxpay.ReflectWXPayActionFactory");
		if (factory != null) {
			registerFactory("WxPay", factory);
		}
		factory = loadFactory("com.ximalaya.ting.android.pay.alipay.ReflectAliPayActionFactory");
		if (factory != null) {
			registerFactory("Alipay", factory);
		}
	}

	@Override
	public void init(Context context) {
		factories = new ArrayMap<>();
		registerDefaults();
	}

	@Override
	public void addCallback(PayProvider.PayCallback callback) {
		// Replaces any previous callback; only one listener is held.
		listener = callback;
	}

	@Override
	public void removeCallback(PayProvider.PayCallback callback) {
		// Clears the field only when the same instance is passed, so a stale caller cannot remove
		// a newer callback.
		if (listener == callback) {
			listener = null;
		}
	}

	@Override
	public PayProvider.PayCallback getCallback(){
		return listener;
	}
}
