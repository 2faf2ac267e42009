/*
 * Game base that creates one SpriteBatch sized for 2000 sprites and hands it to each StageScreen
 * passed to setScreen.
 */
package com.game.engine;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BatchGame extends Game {
	protected SpriteBatch batch;

	@Override
	public void create() {
        batch = new SpriteBatch(2000, null);
	}

	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
		if(screen instanceof StageScreen) ((StageScreen)screen).initialize(batch);
	}
}
