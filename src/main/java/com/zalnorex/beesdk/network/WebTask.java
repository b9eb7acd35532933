/*
 * Sends one form-encoded HTTP POST in the background and reports the outcome to a WebTaskListener
 * on the UI thread. A caller builds a WebTask, may call setParams, then calls startRequest(url).
 * onPreExecute checks connectivity and sets resultCode to -3321 when offline, which makes
 * doInBackground skip the request. postRequest sets -3322 on a timeout or other failure, and
 * onPostExecute uses the result and resultCode to decide whether to notify the listener.
 */
package com.zalnorex.beesdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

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
 * 网络请求工具类
 */
public class WebTask extends AsyncTask<String, Void, String> {
	
	private Context context;
	private String url; 			 // 请求URL
	private int requestId;			 // 当前请求Id
	/**
	 * Written by onPreExecute on the UI thread and by postRequest in the background, then read in
	 * onPostExecute; AsyncTask runs these in that order.
	 */
	private int resultCode;          // 0: 正常, -3321: 无网络, -3322: 超时或连接失败
	private Map<String, String> params = null; // 请求参数
	/**
	 * Only affects onPostExecute, where it makes the listener fire even with a null result.
	 */
	private boolean cancelled = false;  
	private WebTaskListener listener;
	/**
	 * Static, so every WebTask shares these two threads; at most two requests run at once and the
	 * rest queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(2);
	
	public WebTask(Context context, WebTaskListener listener, int requestId) {
		this.context =  context;
		this.url = null;
		this.requestId = requestId;
		this.resultCode = 0;
		this.listener = listener;
	}
	
	/**
	 * Joins non-null entries as key=value pairs separated by &, URL-encoding only the values. For
	 * example, {a="x y", b=null} gives "a=x+y". Pair order follows the map's iteration order.
	 */
	private String buildQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for(String key : params.keySet()) {
			String value = params.get(key);
			if(value == null) 
				continue;
			try {
				// Only the key is logged; the value is masked.
				BeeSdkLog.i("BeeSdkWebTask", key + "== ***");
				if(first) {
					sb.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
					first = false;
				} else {
					sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the body only on HTTP 200, otherwise null. A malformed URL leaves resultCode at 0,
	 * and any other exception sets -3322.
	 */
	private String postRequest(String url) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		String result = null;
		resultCode = 0;
		try {
			connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			
			connection.setRequestMethod("POST");
			
			connection.setDoOutput(true);
			connection.setDoInput(true);
			
			if(params != null && params.size() > 0) {
				// The body is written with the platform default charset before connect(), which
				// opening the output stream has already made implicit.
				connection.getOutputStream().write(buildQuery(params).getBytes());
			}
			
			connection.connect();
			// Any status other than 200 returns null with resultCode 0.
			int responseCode = connection.getResponseCode();
			if(responseCode == 200) {
				inputStream = connection.getInputStream();
				byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) > -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				result = byteArrayOutputStream.toString();
			} 
		} catch (MalformedURLException e) {
			BeeSdkLog.e("BeeSdkWebTask", "sendPost MalformedURLException", e);
		} catch (ConnectTimeoutException  e) {
		    resultCode = -3322;
		    BeeSdkLog.e("BeeSdkWebTask", "sendPost Timeout", e);   
		} catch (SocketTimeoutException  e) {
		    resultCode = -3322;
		    BeeSdkLog.e("BeeSdkWebTask", "sendPost Timeout", e);    
		} catch (Exception e) {
			resultCode = -3322;
			BeeSdkLog.e("BeeSdkWebTask", "Exception", e);
		} finally {
			// Disconnects on both the success and the failure paths.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	@Override
	public String doInBackground(String... params) {
		BeeSdkLog.i("BeeSdkWebTask", "doInBackGround.............");
		BeeSdkLog.v("BeeSdkWebTask", params[0]);
		
		// onPreExecute found no network, so no request is sent.
		if(resultCode == -3321) {
			return null;
		}
		
		this.url = params[0];
		resultCode = 0;
		return postRequest(this.url);
	}
	
	/**
	 * Uses the shared pool instead of AsyncTask's default executor. A task can run only once, so
	 * each request needs a new WebTask.
	 */
	public void startRequest(String url) {
		executeOnExecutor(threadPool, url);
	}
	
	/**
	 * Only ever sets -3321; it never resets the code to 0.
	 */
	public boolean checkNetwork() {
		boolean hasNetwork = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				                                   context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			hasNetwork = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		
		if(!hasNetwork) {
			resultCode = -3321;
		}
		
		return hasNetwork;
	}
	
	/**
	 * Stores the map reference, which the background thread reads later, so call this before
	 * startRequest. Always returns true.
	 */
	public boolean setParams(Map<String, String> params) throws UnsupportedEncodingException {
		this.params = params;
		
		return true;
	}
	
	public void cancelRequest() {
		cancelled = true;
	}
	
	@Override
	public void onPostExecute(String result) {
		BeeSdkLog.i("BeeSdkWebTask", "onPostExecute................");
		if(result != null || cancelled) {
			listener.onWebTaskFinish(requestId, result, resultCode);
		} else {
			BeeCommonUtils.hideLoadingDialog();
			BeeSdkLog.i("BeeSdkWebTask", "webtask.result == null");
			if(resultCode == -3322) {
			    listener.onWebTaskFinish(requestId, result, resultCode);
			}
		}
	}
	
	@Override
	public void onPreExecute() {
		boolean checked = checkNetwork();
		if(checked == false) {
			String toastMessage = context.getString(ResourceUtil.getStringId(context, "tip_network_check"));
			BeeCommonUtils.showToast(context, toastMessage);
		}
	}	
}
