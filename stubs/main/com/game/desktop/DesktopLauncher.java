package com.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.game.entity.Assets;
import com.game.listener.MapActionListener;

/**
 * Desktop host, standing in for the Android device's GL: runs the game in libGDX's LWJGL3 backend
 * at 800x480. Its listener stands in for the activity and logs what the game tells it.
 */
public class DesktopLauncher implements MapActionListener {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Super Platformer");
		config.setWindowedMode(800, 480);
		config.setResizable(false);
		new Lwjgl3Application(new Assets(new DesktopLauncher()), config);
	}

	@Override
	public void onAction(int action) {
		Gdx.app.log("DesktopLauncher", "onAction, id=" + action);
	}

	@Override
	public void onSelect(int level) {
		Gdx.app.log("DesktopLauncher", "onSelect, id=" + level);
	}
}
