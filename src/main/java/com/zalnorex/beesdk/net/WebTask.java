/*
 * Runs one form-encoded POST in the background and hands the response body, or null with an error
 * code, to a WebTaskListener on the UI thread. The caller builds the task, may call setParams,
 * then calls start(url). onPreExecute checks connectivity and stores -3321 when offline, which
 * makes doInBackground skip the request. The listener gets requestTag back so one listener can
 * tell requests apart.
 */
package com.zalnorex.beesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * AsyncTask的请求结果: 1.-3321网络未连接 2.-3322请求超时
 */
public class WebTask extends AsyncTask<String, Void, String> {

	private String url;
	public Map<String, String> params;
	private int errorCode;
	private int requestTag;
	private WebTaskListener listener;
	private Context context;
	private boolean cancelled;
	/**
	 * Static and shared by every WebTask, so at most two requests run at once and the rest queue.
	 */
	private static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(2);

	public WebTask(Context context, WebTaskListener listener, int requestTag) {
		super();
		this.context = context;
		this.cancelled = false;
		this.params = null;
		this.url = null;
		this.requestTag = requestTag;
		this.errorCode = 0;
		this.listener = listener;
	}
	
	/**
	 * Keeps the map reference and always returns true; encoding waits until sendPost.
	 */
	public boolean setParams(Map<String, String> params) throws UnsupportedEncodingException {
		this.params = params;
		return true;
	}

	@Override
	public void onPreExecute() {
		if (!isNetworkAvailable()) {
			BeeCommonUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "tip_network_check")));
		}
	}

	private String sendPost(String url) {
		// Returns the body only on HTTP 200. Another status returns null with errorCode 0, a
		// timeout returns null with -3322, and any other exception returns null with 0. The
		// connection is disconnected on each path.
		errorCode = 0;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			// 20000 ms means up to 20 seconds each for connecting and for reading.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			// 设置运行输入,输出:
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 传递参数：
			if (params != null && params.size() > 0) {
				// 连续写入字符串流
				conn.getOutputStream().write(encodeParams(params).getBytes());
			}
			conn.connect();

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();

				int length = -1;
				byte[] bs = new byte[1024];
				// Decoded once at the end, so a character split between two reads stays whole.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reads up to 1024 bytes per call until read returns -1 at the end of the stream.
				while ((length = is.read(bs)) > -1) {
					bos.write(bs, 0, length);
				}
				// Decodes with the platform default charset, which is UTF-8 on Android.
				return bos.toString();
			} else {
				UniSdkLog.e("webtask", "code = " + code);
			}

		} catch (MalformedURLException e) {
			BeeSdkLog.e("BeeSdkWebTask", "sendPost MalformedURLException", e);
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			errorCode = -3322;
			BeeSdkLog.e("BeeSdkWebTask", "sendPost Timeout", e);
		} catch (Exception e) {
			BeeSdkLog.e("BeeSdkWebTask", "Exception", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	public String doInBackground(String... param) {
		BeeSdkLog.i("BeeSdkWebTask", "doInBackGround.............");
		BeeSdkLog.v("BeeSdkWebTask", param[0]);

		String result = null;

		// 网络未连接造成的错误
		if (errorCode == -3321) {
			return result;
		} else {
			url = param[0];
			errorCode = 0;
			return this.sendPost(url);
		}
	}

	/**
	 * Skips null values and writes keys as they are, URL-encoding only the values in UTF-8. For
	 * example, a map with a = "x y", b = null and c = "1" gives "a=x+y&c=1", in the map's own
	 * iteration order.
	 */
	private String encodeParams(Map<String, String> param) {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String k : param.keySet()) {
			String value = param.get(k);
			if (value == null) {
				continue;
			}
			try {
				// 只记录参数名，不记录参数值
				BeeSdkLog.i("BeeSdkWebTask", k + "== ***");
				if (isFirst) {
					isFirst = false;
					sb.append(k);
					sb.append("=");
					sb.append(URLEncoder.encode(value, "utf-8"));
				} else {
					sb.append("&");
					sb.append(k);
					sb.append("=");
					sb.append(URLEncoder.encode(value, "utf-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	// 判断当前网络状态
	public boolean isNetworkAvailable() {
		// Also sets errorCode to -3321 as a side effect when no active network is available.
		boolean flag = false;
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con.getActiveNetworkInfo() != null) {
			flag = con.getActiveNetworkInfo().isAvailable();
		}

		// 网络未连接造成的错误-3321
		if (!flag) {
			errorCode = -3321;
		}

		return flag;
	}

	public void cancelRequest() {
		// Only sets a flag; the request keeps running, and the flag changes only how onPostExecute
		// reports a null result.
		cancelled = true;
	}

	@Override
	public void onPostExecute(String result) {
		BeeSdkLog.i("BeeSdkWebTask", "onPostExecute................");
		// A null result that was not cancelled always reports -3322 and hides the loading dialog,
		// so an offline run whose errorCode is -3321 still reaches the listener as -3322. A
		// cancelled request skips the dialog and passes its stored errorCode.
		if (result == null && !cancelled) {
			BeeCommonUtils.hideLoadingDialog();
			BeeSdkLog.i("BeeSdkWebTask", "webtask.result == null");
			listener.onWebTaskFinish(requestTag, result, -3322);
		} else {
			listener.onWebTaskFinish(requestTag, result, errorCode);
		}
	}
	
	public void start(String url) {
		// Runs on the shared pool rather than the default AsyncTask executor.
		this.executeOnExecutor(THREAD_POOL, url);
	}

}
