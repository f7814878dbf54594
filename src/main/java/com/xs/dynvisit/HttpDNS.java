/*
 * Finds a reachable service host and a resolved IP address for it, and reports the result to a
 * listener. It first fetches an entry config from the first built-in host that answers and reads
 * that config's endpoint host list. For each host in turn, it asks an HTTP DNS server for an IP,
 * then health-checks the host; the first IP whose host answers "OK" goes to the listener's success
 * method, and otherwise its fail method is called. Network calls run one at a time on a single
 * background thread. Results return to the main thread through a Handler, while mWssList,
 * mCurrentIndex and mOkReqeustIndex carry the position between steps.
 */
package com.xs.dynvisit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;
import com.xs.utils.JsonUtils;
import com.xs.utils.LocalLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import modules.httpdns.HttpCallback;
import modules.httpdns.HttpDnsListener;
import modules.httpdns.cache.EvaluatingUrlsCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDNS {

	private static final String TAG = "HttpDns";
	private static final boolean IS_DEBUG = false;

	public Context mContext;
	/**
	 * Index in mWssList of the next host to look up; updateWssUrl advances it with wrap-around and
	 * getNewUrls resets it to 0.
	 */
	private int mCurrentIndex;
	private String mAppKey;
	public String mAccountId;
	/**
	 * Counts failed health checks across calls to getIp; once it reaches the size of mWssList, the
	 * next failure resets it to 0 and reports failure.
	 */
	public int mOkReqeustIndex;
	private Handler mHandler;
	public HttpDnsListener mHttpDnsListener;

	/**
	 * Bare host names, with no scheme or path, tried in order; starts as the built-in list and is
	 * replaced whole by the entry config's endpoint list.
	 */
	public ArrayList<String> mWssList = new ArrayList<String>();

	private final String SERVER_IP = "203.107.1.1";

	public static final String[] NATIVE_URLS_RELEASE = { "api.cloud.speech.example",
			"gate-01.api.cloud.speech.example", "gate-02.api.cloud.speech.example",
			"gate-03.api.cloud.speech.example", "203.0.113.10", "203.0.113.20" };
	private static final String[] NATIVE_URLS_DEBUG = { "api.cloud.speech.example",
			"gate-01.api.cloud.speech.example", "gate-02.api.cloud.speech.example",
			"gate-03.api.cloud.speech.example", "203.0.113.10", "203.0.113.20",
			"trial.cloud.speech.example" };

	/**
	 * Message codes for mHandler: HANDLE_GET_IP carries a resolved IP, and HANDLE_GET_NEW_URLS
	 * carries the entry config JSON, or an empty string when no host answered.
	 */
	private static final int HANDLE_GET_IP = 10000;
	private static final int HANDLE_GET_NEW_URLS = 10001;

	/**
	 * One worker thread, so each request starts only after the previous one ends, and request
	 * callbacks run on this thread rather than the main thread.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

	public HttpDNS(Context context, String appKey, String accountId) {
		this.mContext = context;
		this.mAccountId = accountId;
		this.mAppKey = appKey;
		mCurrentIndex = 0;
		initDefaultUrls();
		initHttpDns(context, accountId);
		initHandler();
	}

	public void getCurrentEvaluatingUrls() {
		if (isHaveNewEvaluatingUrls()) {
			sendHandleMessage(HANDLE_GET_NEW_URLS, EvaluatingUrlsCache.getInstance(this.mContext).getUrls());
		} else {
			getNewEvaluatingUrls();
		}
	}

	private boolean isHaveNewEvaluatingUrls() {
		return false;
	}

	private void getNewEvaluatingUrls() {
		// Starts at host 0; on success the config is cached and posted to getNewUrls, and once all
		// hosts fail an empty string is posted, which getNewUrls turns into a failure report.
		recursionGetEvaluatingUrls(0, NATIVE_URLS_RELEASE, new HttpCallback() {
			public void responseFail() {
				HttpDNS.this.sendHandleMessage(HANDLE_GET_NEW_URLS, "");
			}

			public void responseSuccess(String result) {
				EvaluatingUrlsCache.getInstance(HttpDNS.this.mContext).saveUrls(result);
				HttpDNS.this.sendHandleMessage(HANDLE_GET_NEW_URLS, result);
			}
		});
	}

	private void initDefaultUrls() {
		Collections.addAll(this.mWssList, NATIVE_URLS_RELEASE);
	}

	private void initHandler() {
		// Bound to the main looper, so getNewUrls and getIp run on the main thread whichever
		// thread posted the message.
		this.mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message message) {
				switch (message.what) {
				case HANDLE_GET_NEW_URLS:
					getNewUrls((String) message.obj);
					break;
				case HANDLE_GET_IP:
					getIp((String) message.obj);
					break;
				}
			}
		};
	}

	private void initHttpDns(Context context, String accountId) {
	}

	private void basicReqeust(String url,
			HttpCallback httpCallback) {
		if (TextUtils.isEmpty(url)) {
			httpDNSDataFail();
			return;
		}
		// The https test must come first, since any "https" URL also contains "http"; a URL with
		// neither reports failure without calling the callback.
		if (url.contains("https")) {
			httpsReqeust(url, httpCallback);
		} else if (url.contains("http")) {
			httpReqeust(url, httpCallback);
		} else {
			httpDNSDataFail();
		}
	}

	private String getCurrentUrl() {
		if ((this.mWssList != null) && (this.mWssList.size() > 0)) {
			if (this.mCurrentIndex >= this.mWssList.size()) {
				return "";
			}
			return "https://" + this.mWssList.get(this.mCurrentIndex)
					+ "/healthy_check";
		}
		return "";
	}

	private void httpDnsReqeust(final String originalUrl) {
		LocalLog.d(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
		mExecutorService.execute(new Runnable() {

			public void run() {
				try {
					URL url = new URL(originalUrl);
					// Only the host part is sent, over plain HTTP to the fixed server address,
					// with the account id as the first path segment.
					String newUrl = "http://" + SERVER_IP + "/"
							+ mAccountId + "/d?host=" + url.getHost();
					HttpURLConnection conn = (HttpURLConnection) (new URL(newUrl))
							.openConnection();
					// Ten-second timeouts here, against one second for the other requests.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					if (code == 200) {// response: {"ips":[...]}
						InputStream is = conn.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
						conn.disconnect();
						JSONObject itemJson = new JSONObject(builder.toString());
						// getJSONArray throws when "ips" is missing or not an array, which the
						// catch reports as failure; only the first address is used.
						JSONArray ipArray = itemJson.getJSONArray("ips");
						if (ipArray == null || ipArray.length() == 0) {
							httpDNSDataFail();
							return;
						}
						String ip = ipArray.getString(0);
						Log.d(TAG, "httpDns ip: " + ip);
						sendHandleMessage(HANDLE_GET_IP, ip);
					} else {
						// A non-200 status ends the chain with a failure report; unlike a failed
						// health check, no other host is tried.
						conn.disconnect();
						httpDNSDataFail();
					}
				} catch (Exception e) {
					httpDNSDataFail();
				}
			}

		});
	}

	private void httpReqeust(final String originalUrl,
			final HttpCallback responseCallback) {
		mExecutorService.execute(new Runnable() {

			public void run() {
				HttpURLConnection conn = null;
				try {
					java.net.URL url = new URL(originalUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(1000);
					// Reads the whole body into memory in 4 KB chunks, then decodes it with the
					// platform default charset.
					DataInputStream in = new DataInputStream(
							conn.getInputStream());
					byte[] buf = new byte[4096];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					StringBuilder result = new StringBuilder();
					int n = 0;
					while ((n = in.read(buf)) != -1) {
						bytes.write(buf, 0, n);
					}
					in.close();
					result.append(new String(bytes.toByteArray()));
					LocalLog.w(TAG, "Response: " + result.toString());
					if (null != responseCallback) {
						responseCallback.responseSuccess(result.toString());
					}
				} catch (Throwable e) {
					// Any error, such as a timeout or an error status that makes getInputStream
					// throw, goes to responseFail on the worker thread.
					Log.w(TAG, "normal request failed.", e);
					if (null != responseCallback) {
						responseCallback.responseFail();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Same flow as httpReqeust, but over an HttpsURLConnection.
	 */
	private void httpsReqeust(final String originalUrl,
			final HttpCallback responseCallback) {
		mExecutorService.execute(new Runnable() {

			public void run() {
				HttpsURLConnection conn = null;
				try {
					java.net.URL url = new URL(originalUrl);
					conn = (HttpsURLConnection) url
							.openConnection();
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(1000);
					LocalLog.w(TAG, "originalUrl: " + originalUrl);
					DataInputStream in = new DataInputStream(
							conn.getInputStream());
					byte[] buf = new byte[4096];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					StringBuilder result = new StringBuilder();
					int n = 0;
					while ((n = in.read(buf)) != -1) {
						bytes.write(buf, 0, n);
					}
					in.close();
					result.append(new String(bytes.toByteArray()));
					LocalLog.w(TAG, "Response: " + result.toString());
					if (null != responseCallback) {
						responseCallback.responseSuccess(result.toString());
					}
				} catch (Throwable e) {
					Log.w(TAG, "normal request failed.", e);
					if (null != responseCallback) {
						responseCallback.responseFail();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void getIp(final String ip) {
		// updateWssUrl already advanced mCurrentIndex, so check the host that was just looked up.
		int checkIndex = (mCurrentIndex + mWssList.size() - 1) % mWssList.size();
		basicReqeust("https://" + mWssList.get(checkIndex) + "/healthy_check", new HttpCallback() {
			public void responseFail() {
				LocalLog.w(TAG, "OkReqeust responseFail");
				// With 4 hosts, failures at counts 0 to 3 each move on to the next host through
				// updateWssUrl, and the fifth failure gives up.
				if (mOkReqeustIndex >= mWssList.size()) {
					mOkReqeustIndex = 0;
					httpDNSDataFail();
					return;
				}
				mOkReqeustIndex += 1;
				updateWssUrl();
			}

			public void responseSuccess(String response) {
				LocalLog.w(TAG, "OkReqeust responseSuccess");
				// The health check goes to the host name that was looked up. The resolved ip is only
				// forwarded to the listener when the body is exactly "OK".
				if (("OK".equals(response))
						&& (!TextUtils.isEmpty(ip))) {
					if (mHttpDnsListener != null) {
						mHttpDnsListener.httpDNSDataSuccess(ip);
					}
					return;
				}
				// A host that answers with any other body, or an empty ip, counts as a failed
				// check and goes down the retry path.
				responseFail();
			}
		});
	}

	/**
	 * An empty string, an unparsable body, or a missing or empty endpoint list each report
	 * failure; otherwise the endpoint list replaces mWssList and lookups start from its first
	 * host.
	 */
	public void getNewUrls(String newUrls) {
		if (!TextUtils.isEmpty(newUrls)) {
			LocalLog.w(TAG, "HANDLE_GET_NEW_URLS: " + newUrls);
			BasicUrlsEntity basicUrlsEntity = JsonUtils
					.parseBasicJson(newUrls, false);
			if (basicUrlsEntity == null) {
				httpDNSDataFail();
				return;
			}
			GingerEndpointsEntity gingerEndpointsEntity = basicUrlsEntity
					.getGingerEndpoints();
			if (gingerEndpointsEntity == null) {
				httpDNSDataFail();
				return;
			}
			ArrayList<String> urlList = gingerEndpointsEntity.getUrls();
			if ((urlList == null) || (urlList.size() <= 0)) {
				httpDNSDataFail();
				return;
			}
			// Reset before the swap, so the index never points past the new list, which may be
			// shorter.
			this.mCurrentIndex = 0;
			this.mWssList = urlList;
			updateWssUrl();
			return;
		}
		httpDNSDataFail();
	}

	public void httpDNSDataFail() {
		if (this.mHttpDnsListener != null) {
			this.mHttpDnsListener.httpDNSDataFail();
		}
	}

	// Tries each host in turn until one returns the entry config.
	public void recursionGetEvaluatingUrls(int i, final String[] urls,
			final HttpCallback responseCallback) {
		Log.w(TAG, "recursion i:" + i + " urls: " + Arrays.toString(urls));
		// Held in a one-element array so the anonymous callback can read and advance it.
		final int[] index = new int[1];
		index[0] = i;
		final String[] jsonString = new String[1];
		jsonString[0] = "";
		// Past the last host, for example i = 6 with the six built-in hosts, the caller gets
		// responseFail.
		if (index[0] >= urls.length) {
			if (null != responseCallback) {
				responseCallback.responseFail();
			}
			return;
		}
		// The request is queued, so this catch only sees errors thrown while building or queuing
		// it; network failures come back through responseFail, which recurses from the worker
		// thread with the next index.
		try {
			basicReqeust("https://" + urls[index[0]]
					+ "/entry_param_config?application_id=" + this.mAppKey
					+ "&client_type=app", new HttpCallback() {

				public void responseSuccess(final String result) {
					jsonString[0] = result;
					if (null != responseCallback) {
						responseCallback.responseSuccess(result);
					}
				}

				public void responseFail() {
					index[0]++;
					recursionGetEvaluatingUrls(index[0], urls,
							responseCallback);
				}
			});
		} catch (Exception e) {
			index[0]++;
			recursionGetEvaluatingUrls(index[0], urls, responseCallback);
		}
	}

	/**
	 * Does nothing when mHandler is null; otherwise the string reaches handleMessage on the main
	 * thread.
	 */
	public void sendHandleMessage(int what, String obj) {
		if (this.mHandler != null) {
			Message message = this.mHandler.obtainMessage();
			message.what = what;
			message.obj = obj;
			this.mHandler.sendMessage(message);
		}
	}

	public void setHttpDnsListener(HttpDnsListener listener) {
		this.mHttpDnsListener = listener;
	}

	/**
	 * Queues a DNS lookup for the host at mCurrentIndex, then advances the index, wrapping to 0
	 * after the last host; the lookup runs later, so getIp sees the index already advanced.
	 */
	public void updateWssUrl() {
		if ((this.mWssList != null) && (this.mWssList.size() > 0)) {
			httpDnsReqeust(getCurrentUrl());
			this.mCurrentIndex += 1;
			if (this.mCurrentIndex >= this.mWssList.size()) {
				this.mCurrentIndex = 0;
			}
		}
	}
}
