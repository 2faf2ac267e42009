/*
 * Drives the menu and map screens through simulated clicks and keys. It checks that sound and
 * music toggles are saved at once and that play opens the map. The map must show icons locked by
 * progress, with the next level highlighted and the score total. The codes the host records are
 * checked too, along with the screen that each action leaves showing.
 */
package com.game.engine;

import static com.game.GdxTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.game.GdxTestSupport;
import com.game.core.entity.data.SaveData;
import com.game.entity.Assets;
import com.game.entity.BossLevelIcon;
import com.game.entity.GameLevel;
import com.game.entity.LevelIcon;
import com.game.screen.MapScreen;
import com.game.screen.MenuScreen;

import org.junit.Test;

public class MenuAndMapTest {

	/**
	 * Walks the actor tree depth first, in child order, so results come out in the order the
	 * actors were added.
	 */
	private static void collect(Group group, Class<?> type, Array<Actor> into) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) into.add(actor);
			if (actor instanceof Group) collect((Group) actor, type, into);
		}
	}

	private static Array<Actor> find(StageScreen screen, Class<?> type) {
		Array<Actor> found = new Array<Actor>();
		collect(screen.gameStage.getRoot(), type, found);
		return found;
	}

	@Test
	public void menuTogglesAreSavedAndPlayOpensTheMap() {
		GdxTestSupport.Recorder host = new GdxTestSupport.Recorder();
		Assets game = GdxTestSupport.startGame(host);
		StageScreen menu = (StageScreen) game.getScreen();
		assertTrue(menu instanceof MenuScreen);
		// Sound starts off on a fresh start.
		assertFalse(Assets.progress.isSoundOn());

		// The click at x 635 toggles sound and the one at 735 toggles music. A new SaveData reads
		// the change back, so each toggle is stored at once.
		click(menu, 635, 50);
		click(menu, 735, 50);
		assertTrue(new SaveData().isSoundOn());
		assertTrue(new SaveData().isMusicOn());
		click(menu, 735, 50);
		assertFalse(new SaveData().isMusicOn());
		assertTrue(new SaveData().isSoundOn());

		// The centre of the menu is play: the host gets 103 and the map screen opens.
		click(menu, 400, 240);
		assertEquals(103, host.codes.peek());
		assertTrue(game.getScreen() instanceof MapScreen);
	}

	@Test
	public void mapShowsProgressAndOpensUnlockedLevels() {
		GdxTestSupport.Recorder host = new GdxTestSupport.Recorder();
		Assets game = GdxTestSupport.startGame(host);
		// Progress 2 opens levels 1 to 3, and the scores 300 and 250 add up to the 550 total
		// below.
		Assets.progress.setProgress(2);
		Assets.progress.updateScore(1, 300);
		Assets.progress.updateScore(2, 250);
		game.onAction(103);
		MapScreen map = (MapScreen) game.getScreen();

		Array<Actor> icons = find(map, LevelIcon.class);
		assertEquals(5, icons.size);
		for (int level = 1; level <= 5; level++) {
			LevelIcon icon = (LevelIcon) icons.get(level - 1);
			// Only levels above progress + 1 are locked, and only the next level, 3, shows the
			// highlight.
			assertEquals(level > 3, icon.isLocked());
			// the highlight is the icon's second child
			assertEquals(level == 3, icon.getChildren().get(1).isVisible());
		}
		assertTrue(icons.peek() instanceof BossLevelIcon);
		Label total = (Label) find(map, Label.class).peek();
		assertEquals("Total Score : 550", total.getText().toString());

		// level 5 (boss) is locked: nothing is sent
		click(map, 726, 190);
		// The host still holds just its one earlier code.
		assertEquals(1, host.codes.size);
		// Escape sends 3 and returns to the menu.
		map.keyDown(Keys.ESCAPE);
		assertEquals(3, host.codes.peek());
		assertTrue(game.getScreen() instanceof MenuScreen);

		game.onAction(103);
		map = (MapScreen) game.getScreen();
		// level 2, done, opens again, touched where it shows in a window 200 wider
		game.resize(1000, 480);
		// The touch x grows by 100, half the 200 extra width, while y keeps its place.
		click(map, 100 + 40 + 266 + 40, 30 + 319 + 40);
		assertEquals(2, map.selectedLevel);
		// Choosing a level sends 1 and then the negated level number, -2.
		assertEquals(-2, host.codes.peek());
		assertEquals(1, host.codes.get(host.codes.size - 2));
		assertTrue(game.getScreen() instanceof GameLevel);
	}
}
