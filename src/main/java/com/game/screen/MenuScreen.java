/*
 * Builds the menu stage: a scaled title at 70% of the height, a centred Play image that reports
 * 103, and two toggles at the bottom right that write straight into the shared save data. Menu
 * music starts during setup and is paused on dispose, so it stops when the next screen replaces
 * this one.
 */
package com.game.screen;

import com.game.entity.Assets;
import com.game.entity.ToggleIcon;
import com.game.engine.StageScreen;
import com.game.support.CodeEventListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The game's first screen: Play opens the map (103), and the sound and music toggles keep their
 * state in the save data.
 */
public class MenuScreen extends StageScreen {
	@Override
	protected void setupGame() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.font;
		style.fontColor = new Color(0xccffffff);
		Label title = new Label("Super Platformer", style);
		title.setFontScale(3);
		// pack sizes the label to its scaled text, which centring needs.
		title.pack();
		addToGame(title);
		centerHorizontally(title);
		title.setY(getStageHeight() * 0.7f);

		Image playButton = new Image(Assets.atlas.findRegion("btn_play"));
		addToGame(playButton);
		center(playButton);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.sounds.play("click");
				// 103: play, which opens the map
				notifyListener(103);
			}
		});

		ToggleIcon soundToggle = new ToggleIcon(new Image(Assets.atlas.findRegion("sound_on")),
				new Image(Assets.atlas.findRegion("sound_off")));
		soundToggle.setSelected(Assets.progress.isSoundOn());
		// Placed left of the music toggle: subtracting twice the width plus 30 here, against the
		// width plus 20 there, leaves a 10-pixel gap when both icons are the same width.
		soundToggle.setPosition(getStageWidth() - 2 * soundToggle.getWidth() - 30, 20);
		addToGame(soundToggle);
		soundToggle.addListener(new CodeEventListener() {
			@Override
			protected void onCodeEvent(int code, Actor target) {
				// Code 1 means the toggle was switched on; any other code turns sound off.
				Assets.progress.setSoundOn(code == 1);
				// Played after the setting changes, so turning sound on clicks and turning it off
				// stays silent.
				Assets.sounds.play("click");
			}
		});

		ToggleIcon musicToggle = new ToggleIcon(new Image(Assets.atlas.findRegion("music_on")),
				new Image(Assets.atlas.findRegion("music_off")));
		musicToggle.setSelected(Assets.progress.isMusicOn());
		musicToggle.setPosition(getStageWidth() - musicToggle.getWidth() - 20, 20);
		addToGame(musicToggle);
		musicToggle.addListener(new CodeEventListener() {
			@Override
			protected void onCodeEvent(int code, Actor target) {
				Assets.progress.setMusicOn(code == 1);
				if (code == 1)
					Assets.sounds.playMusic("menu");
				else
					Assets.sounds.pauseMusic("menu");
			}
		});

		Assets.sounds.playMusic("menu");
	}

	@Override
	public boolean keyDown(int keycode) {
		// Escape and Android Back leave the game from the menu.
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			Gdx.app.exit();
			return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public void dispose() {
		Assets.sounds.pauseMusic("menu");
		super.dispose();
	}
}
