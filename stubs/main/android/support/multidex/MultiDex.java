package android.support.multidex;

import android.content.Context;

/** Stand-in for the support library's MultiDex: one dex file is all a JVM run needs. */
public class MultiDex {
	/**
	 * Does nothing, unlike the support library's install, which loads secondary dex files on older
	 * Android.
	 */
	public static void install(Context context) {
	}
}
