/*
 * Process-wide singleton that binds a remote service and forwards MMKV change actions, filtered by
 * keys held in a shared ProcessState. register binds through a lazily built RemoteServiceManager.
 * dispatch and sendAction notify through a lazily built MmkvChangeNotifier. Both handlers receive
 * the same config object. initReceiver registers the control broadcast receiver at most once,
 * guarded by a compare-and-set flag.
 */
package storage.mmkv;

import android.content.Context;
import android.content.IntentFilter;

import app.remote.MmkvChangeNotifier;
import app.remote.RemoteServiceManager;
import app.state.ProcessState;

import com.ximalaya.ting.android.xmlymmkv.action.MmkvAction;
import com.ximalaya.ting.android.xmlymmkv.component.MmkvControlBroadCastReceiver;

import java.util.List;

public class MmkvManager {

	public ProcessState config;
	public RemoteServiceManager primaryHandler;
	public MmkvChangeNotifier secondaryHandler;


	public MmkvManager() {
		config = new ProcessState();
	}

	public static class SingletonHolder {
		public static final MmkvManager INSTANCE = new MmkvManager();

		public static MmkvManager getInstance() {
			return INSTANCE;
		}
	}

	public static MmkvManager getInstance() {
		return MmkvManager.SingletonHolder.getInstance();
	}

	/**
	 * Accepts only the application context itself, so passing an Activity returns false without
	 * binding; a null key also returns false.
	 */
	public boolean register(Context context, String key) {
		// 只接受 Application Context
		if (context != null && context == context.getApplicationContext() && key != null) {
			return getPrimaryHandler().bindRemoteService(context, key);
		}
		return false;
	}

	/**
	 * 仅当 seq 已在登记的 key 列表中时才发送通知
	 *
	 * @param storeId 存储标识
	 * @param seq     待检查的 key
	 * @param action  提交的action
	 */
	public void dispatch(String storeId, String seq, MmkvAction action) {
		// 没有新增这个Key,不进行通知
		if (config.getMergedKeys().contains(seq)) {
			// sendAction repeats the merged-key check because force is false.
			sendAction(storeId, seq, action, false);
		}
	}


	/**
	 * Built on first use around the shared config, so it sees the same key lists as the notifier.
	 */
	public final RemoteServiceManager getPrimaryHandler() {
		if (primaryHandler == null) {
			primaryHandler = new RemoteServiceManager(config);
		}
		return primaryHandler;
	}

	public final MmkvChangeNotifier getSecondaryHandler() {
		if (secondaryHandler == null) {
			secondaryHandler = new MmkvChangeNotifier(config);
		}
		return secondaryHandler;
	}

	// force 为 true 时跳过 key 登记检查
	public boolean sendAction(String storeId, String seq, MmkvAction action, boolean force) {
		// seq must be non-null even when forced; for example, force true with a null seq still
		// returns false and sends nothing.
		if (seq != null && (force || config.getMergedKeys().contains(seq))) {
			getSecondaryHandler().notifyChange(storeId, seq, action, force);
			return true;
		}
		return false;
	}

	public void initReceiver(Context context) {
		if (context != null && context == context.getApplicationContext()) {
			// Only the first successful call flips ready, so later calls skip registration instead
			// of adding a second receiver.
			if (config.getReady().compareAndSet(false, true)) {
				IntentFilter ret = MmkvControlBroadCastReceiver.c(context);
				if (ret != null) {
					context.registerReceiver(new MmkvControlBroadCastReceiver(), ret);
				}
				MmkvControlBroadCastReceiver.e(context);
			}
		}
	}

	/**
	 * Stores the list under key in the shared ProcessState, whose merged keys dispatch and
	 * sendAction consult.
	 */
	public void updateList(String key, List<String> list) {
		config.setGroup(key, list);
	}


}
