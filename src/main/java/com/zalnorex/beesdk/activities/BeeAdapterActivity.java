/*
 * Empty Activity that only forwards onCreate to the platform implementation.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.os.Bundle;

public class BeeAdapterActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
