/*
 * Holds an unknown-host upload switch, a check interval in seconds and a beta switch, logging all
 * three when built. It also offers a String-keyed concurrent map of UnknownHostModel entries.
 */
package net.dnscache;

import com.sina.util.dnscache.model.UnknownHostModel;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnknownHostHandler {


	// 配置参数
	public boolean uploadEnabled = false;
	/**
	 * The 5 and false initializers are overwritten by the only constructor, so they never take
	 * effect.
	 */
	public int checkIntervalSec = 5;
	public boolean betaVersion = false;


	// 线程安全的主机缓存
	public final Map<String, UnknownHostModel> hostCache = new ConcurrentHashMap<>();


	public UnknownHostHandler(boolean unknownHostUpload, int checkIntervalSec, boolean mBetaVersion) {
		this.uploadEnabled = unknownHostUpload;
		this.checkIntervalSec = checkIntervalSec;
		this.betaVersion = mBetaVersion;
		Logger.d("UnknownHostExceptionHandler", "UnknownHostExceptionHandler UnknownHostExceptionHandler unknownHostUpload=" + unknownHostUpload + ", checkIntervalSec=" + checkIntervalSec + ", mBetaVersion=" + mBetaVersion);
	}
}
