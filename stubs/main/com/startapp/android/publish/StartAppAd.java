package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which no registry here serves: it shows no ad, it logs each
 * call that would show or load one.
 */
public class StartAppAd {
	public static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle bundle) {
		Log.i(TAG, "showSplash");
	}

	public void showAd() {
		Log.i(TAG, "showAd");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}
}
