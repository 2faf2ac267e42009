package sdk.kit.android.core;

import android.content.Context;
import android.util.Log;

import com.kit.config.ConfigCallback;

/** Stand-in for the remote config SDK, which no registry here serves: it only logs. */
public class SdkSetup {
	public static void setup(Context context, ConfigCallback callback) {
		Log.i("SdkSetup", "setup");
	}
}
