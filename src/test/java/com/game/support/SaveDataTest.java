/*
 * Tests the signed preferences wrapper, which must read back a value and fall back when its stored
 * data is edited. SaveData is checked too: progress never goes down, and the best score per level
 * is kept.
 */
package com.game.support;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.game.GdxTestSupport;
import com.game.core.entity.data.SaveData;

import org.junit.Test;

public class SaveDataTest {

	/**
	 * Empties the named preferences and writes that out, so each test begins with nothing stored.
	 */
	private static Preferences cleared(String name) {
		GdxTestSupport.start();
		Preferences prefs = Gdx.app.getPreferences(name);
		prefs.clear();
		prefs.flush();
		return prefs;
	}

	@Test
	public void signedValuesReadBackAndEditedOnesFallBack() {
		Preferences stored = cleared("safe_test");
		SafePreferences prefs = new SafePreferences("safe_test");
		prefs.putInt("coins", 5);
		assertEquals(5, prefs.getInt("coins", -1));
		assertEquals(-1, prefs.getInt("missing", -1));

		// Overwriting the stored coinsq entry makes coins fail its check, so the default comes
		// back.
		stored.putInteger("coinsq", 9 * 17);
		stored.flush();
		assertEquals(-1, prefs.getInt("coins", -1));
	}

	@Test
	public void progressNeverGoesDownAndTheBestScoreStays() {
		cleared("super_platformer4");
		SaveData data = new SaveData();
		data.setProgress(3);
		data.setProgress(2);
		// Progress keeps the highest value set.
		assertEquals(3, data.getProgress());
		assertEquals(500, data.updateScore(1, 500));
		// updateScore returns the best score so far and keeps it over a lower one. A new SaveData
		// reads it back, and a level with no score gives 0.
		assertEquals(500, data.updateScore(1, 300));
		assertEquals(500, new SaveData().getScore(1));
		assertEquals(0, data.getScore(2));
	}
}
