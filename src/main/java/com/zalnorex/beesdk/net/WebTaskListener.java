/*
 * Callback that WebTask calls on the UI thread with the request tag, the response body or null,
 * and a result code.
 */
package com.zalnorex.beesdk.net;

public interface WebTaskListener {
	public void onWebTaskFinish(int requestTag, String result, int retCode);
}
