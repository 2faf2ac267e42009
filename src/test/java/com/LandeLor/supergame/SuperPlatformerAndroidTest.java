/*
 * Runs the Android activity under Robolectric and checks its lifecycle and ad behaviour through
 * the shadow log. The game view must be the first child of the content layout, and only codes 2,
 * 101 and 102 may show an ad.
 */
package com.LandeLor.supergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuperPlatformerAndroidTest {

	private boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message)) return true;
		return false;
	}

	/**
	 * Clears the log, sends one code and drains the main looper so that posted work runs, then
	 * counts show and load entries. Every ad shown must be matched by a load.
	 */
	private int adsShownFor(SuperPlatformerAndroid activity, int code) {
		ShadowLog.clear();
		activity.onAction(code);
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0, loaded = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StartAppAd.TAG)) {
			if (item.msg.equals("showAd")) shown++;
			if (item.msg.equals("loadAd")) loaded++;
		}
		assertEquals(shown, loaded);
		return shown;
	}

	@Test
	public void startsWithTheGameViewInItsLayoutAndShowsAdsOnTheirCodes() {
		ActivityController<SuperPlatformerAndroid> controller = Robolectric.buildActivity(SuperPlatformerAndroid.class).setup();
		SuperPlatformerAndroid activity = controller.get();
		assertTrue(logged("FlurryAgent", "onStartSession"));
		assertTrue(logged(StartAppAd.TAG, "onResume"));
		// The content frame's first child is the activity's RelativeLayout, whose first child must
		// be the libGDX view.
		RelativeLayout layout = (RelativeLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(((com.badlogic.gdx.backends.android.AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));

		assertEquals(1, adsShownFor(activity, 2));
		assertEquals(1, adsShownFor(activity, 101));
		assertEquals(1, adsShownFor(activity, 102));
		assertEquals(0, adsShownFor(activity, 1));
		assertEquals(0, adsShownFor(activity, 3));

		// Pausing and stopping must pause ads and end the analytics session.
		controller.pause().stop();
		assertTrue(logged(StartAppAd.TAG, "onPause"));
		assertTrue(logged("FlurryAgent", "onEndSession"));
	}
}
