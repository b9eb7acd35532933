package com.zalnorex.beesdk.network;

/**
 * WebTask请求结果监听类
 */
public interface WebTaskListener {
	/**
	 * Called on the UI thread from WebTask.onPostExecute. resultCode is WebTask's resultCode, so
	 * result is null with -3322 on a timeout.
	 */
	void onWebTaskFinish(int requestCode, String result, int resultCode);
}
