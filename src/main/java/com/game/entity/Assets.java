/*
 * Boots the game: create fills the static fields that every screen reads, in dependency order, and
 * then shows the menu. onAction forwards each code to the host listener before switching screens.
 * show disposes the outgoing screen only after the new one is set.
 */
package com.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.game.core.entity.data.LevelNames;
import com.game.core.entity.data.SaveData;
import com.game.engine.BatchGame;
import com.game.engine.SoundPlayer;
import com.game.engine.StageScreen;
import com.game.listener.MapActionListener;
import com.game.screen.MapScreen;
import com.game.screen.MenuScreen;

/**
 * The game: loads the shared assets, shows the menu, and switches screens on their action codes,
 * each of which it also passes on to the host.
 */
public class Assets extends BatchGame implements StageScreen.ActionListener {
	public static TextureAtlas atlas;
	public static BitmapFont font;
	public static SaveData progress;
	public static LevelNames levelNames;
	public static SoundPlayer sounds;

	private MapActionListener listener;

	public Assets(MapActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void create() {
		super.create();
		StageScreen.setDesignSize(800, 480);
		atlas = new TextureAtlas(Gdx.files.internal("images/game.atlas"));
		font = new BitmapFont();
		progress = new SaveData();
		levelNames = new LevelNames(Gdx.files.internal("data/levels.txt"));
		// Built after progress because it reads the sound and music switches from it.
		sounds = new SoundPlayer(progress);
		Gdx.input.setCatchBackKey(true);
		show(new MenuScreen());
	}

	/**
	 * Codes: 1 and 2 open the level chosen on the map (regular, boss), 3 the menu; 101 (cleared),
	 * 102 (failed), 103 (play) and 104 (left) the map.
	 */
	@Override
	public void onAction(int id) {
		listener.onAction(id);
		if (id == 1 || id == 2) {
			// Codes 1 and 2 may only arrive while the map screen is current, because its
			// selectedLevel is read through this cast.
			int level = ((MapScreen) getScreen()).selectedLevel;
			listener.onSelect(level);
			show(id == 1 ? new GameLevel(level) : new BossLevel(level));
		} else if (id == 3) {
			show(new MenuScreen());
		} else if (id >= 101 && id <= 104) {
			show(new MapScreen());
		}
	}

	private void show(StageScreen next) {
		Screen left = getScreen();
		next.setListener(this);
		setScreen(next);
		// The old screen is disposed only after the new one is set. On the first call there is no
		// screen yet, so this step is skipped.
		if (left != null) left.dispose();
	}
}
