/*
 * Hosts the libGDX game inside an Android activity and wires it to the ad and analytics libraries.
 * onCreate initializes those libraries, inflates R.layout.main and adds the game view to it,
 * passing the activity itself to Assets. Ids received through onAction and onSelect are posted as
 * empty messages to MessageHandler. The lifecycle overrides forward resume, pause and back presses
 * to the StartAppAd instance and end the Flurry session in onStop.
 */
package com.LandeLor.supergame;

import sdk.kit.android.core.SdkSetup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kit.config.ConfigCallback;
import com.game.entity.Assets;
import com.game.listener.MapActionListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class SuperPlatformerAndroid extends AndroidApplication implements MapActionListener {
	private StartAppAd ad;
	private Handler handler;
	private RelativeLayout rootLayout;

	public SuperPlatformerAndroid() {
		ad = new StartAppAd(this);
		// A Handler built without a looper argument binds to the looper of the constructing
		// thread, so handleMessage runs there whichever thread posts the id.
		handler = new MessageHandler();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		SdkSetup.setup(this, new ConfigCallback());
		android.support.multidex.MultiDex.install(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main, null);
		setContentView(rootLayout);

		FlurryAgent.onStartSession(this);
		StartAppAd.showSplash(this, bundle);

		// initializeForView returns the libGDX rendering view, which is appended after the
		// inflated layout's existing children.
		View view = initializeForView(new Assets(this));
		rootLayout.addView(view);
	}

	@Override
	public void onAction(int id) {
		Gdx.app.log("SuperPlatformerAndroid", "trackScreen, id=" + id);
		handler.sendEmptyMessage(id);
	}

	@Override
	public void onSelect(int id) {
		Gdx.app.log("SuperPlatformerAndroid", "trackEvent, id=" + id);
		handler.sendEmptyMessage(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		ad.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		ad.onPause();
	}

	@Override
	public void onBackPressed() {
		ad.onBackPressed();

		super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	private final class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			// Ids 2, 101 and 102 show an ad and then load the next one; ids 1, 3, 103, 104 and any
			// other id do nothing.
			if(message.what == 1) {
			} else if(message.what == 2) {
				ad.showAd();
				ad.loadAd();
			} else if(message.what == 3) {
			} else if(message.what == 102) {
				ad.showAd();
				ad.loadAd();
			} else if(message.what == 101) {
				ad.showAd();
				ad.loadAd();
			} else if(message.what == 103) {
			} else if(message.what == 104) {
			}
		}
	}
}
