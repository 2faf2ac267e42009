/*
 * Each sound or music clip is loaded on its first use and cached by name, so later calls reuse it.
 * The save data's switches are read on every play call, while pausing ignores them.
 */
package com.game.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.core.entity.data.SaveData;

/**
 * Plays the effects in sounds/NAME.wav while sound is on and loops the music in music/NAME.wav
 * while music is on, as the save data says at the time of the call.
 */
public class SoundPlayer {
	private SaveData settings;
	private ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();
	private ObjectMap<String, Music> music = new ObjectMap<String, Music>();

	public SoundPlayer(SaveData settings) {
		this.settings = settings;
	}

	public void play(String name) {
		if (!settings.isSoundOn()) return;
		if (!sounds.containsKey(name)) sounds.put(name, Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav")));
		sounds.get(name).play();
	}

	public void playMusic(String name) {
		if (!settings.isMusicOn()) return;
		if (!music.containsKey(name)) music.put(name, Gdx.audio.newMusic(Gdx.files.internal("music/" + name + ".wav")));
		// Looping is set on each call, so a clip that was paused and then reused still repeats.
		music.get(name).setLooping(true);
		music.get(name).play();
	}

	public void pauseMusic(String name) {
		// A name that was never played has no entry, so pausing it does nothing.
		if (music.containsKey(name)) music.get(name).pause();
	}
}
