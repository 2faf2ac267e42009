package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/** Stand-in for the StartApp ad SDK's start call: it only logs. */
public class StartAppSDK {
	/**
	 * The returnAds flag is ignored and no SDK is started.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
		Log.i(StartAppAd.TAG, "init " + appId);
	}
}
