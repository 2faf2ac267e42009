/*
 * Plays real levels through the game. It opens the map, clicks a level icon and steps frames while
 * pressing keys. It checks that the hero moves, jumps, shoots and stomps, that hazards kill, that
 * escape leaves the level and that the boss fight works. The codes sent to the host and the saved
 * progress and scores are checked after each ending.
 */
package com.game.entity;

import static com.game.GdxTestSupport.click;
import static com.game.GdxTestSupport.press;
import static com.game.GdxTestSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.game.GdxTestSupport;
import com.game.collision.PhysicsActor;
import com.game.core.entity.enemy.Boss;
import com.game.core.entity.enemy.Charger;
import com.game.core.entity.enemy.Enemy;

import org.junit.Test;

public class GameLevelTest {
	private GdxTestSupport.Recorder host = new GdxTestSupport.Recorder();
	private Assets game;

	/**
	 * The level is opened through the map as a player would: the host gets 103 and then the codes
	 * from the icon click.
	 */
	private GameLevel open(int progress, float iconX, float iconY) {
		game = GdxTestSupport.startGame(host);
		Assets.progress.setProgress(progress);
		game.onAction(103);
		click((com.game.engine.StageScreen) game.getScreen(), iconX, iconY);
		return (GameLevel) game.getScreen();
	}

	@SuppressWarnings("unchecked")
	private static <T> T first(GameLevel level, Class<T> type) {
		for (PhysicsActor actor : level.getActors())
			if (type.isInstance(actor) && !(type == Enemy.class && actor instanceof Charger)) return (T) actor;
		return null;
	}

	private static int score(GameLevel level) throws Exception {
		// The score is private, so it is read by reflection.
		java.lang.reflect.Field field = GameLevel.class.getDeclaredField("score");
		field.setAccessible(true);
		return field.getInt(level);
	}

	@Test
	public void heroRunsJumpsShootsStompsAndClearsTheLevel() throws Exception {
		GameLevel level = open(0, 249, 275);
		Hero hero = level.player;
		// One second lets the hero land before the first check.
		step(level, 1);
		// standing on the ground
		assertFalse(hero.isAirborne());
		float y = hero.getY();
		step(level, 0.2f);
		assertEquals(y, hero.getY(), 1);

		float x = hero.getX();
		press(Keys.RIGHT, true);
		step(level, 0.3f);
		press(Keys.RIGHT, false);
		// Holding right for 0.3 s moves the hero more than 30 px.
		assertTrue(hero.getX() > x + 30);

		press(Keys.UP, true);
		step(level, 0.2f);
		press(Keys.UP, false);
		assertTrue(hero.getY() > y + 50);
		step(level, 1.5f);
		// After 1.5 s the hero has fallen back to the starting height.
		assertEquals(y, hero.getY(), 1);

		press(Keys.SPACE, true);
		step(level, 0.05f);
		press(Keys.SPACE, false);
		// One shot leaves 4 ammo, so the level starts with 5.
		assertEquals(4, level.ammo());
		assertNotNull(first(level, Bullet.class));

		Enemy walker = first(level, Enemy.class);
		// Dropping the hero 60 px above the walker's top lands it on the walker, which kills it
		// and adds at least 100 points.
		hero.setPosition(walker.getX(), walker.getTop() + 60);
		step(level, 1);
		assertTrue(walker.isDead());
		int score = score(level);
		assertTrue(score >= 100);

		hero.setPosition(86 * 32 + 16, 120);
		step(level, 2.2f);
		// Waiting there finishes the level. The host gets 101, progress rises from 0 to 1, and the
		// level's score is saved as level 1's best.
		assertEquals(101, host.codes.peek());
		assertEquals(1, Assets.progress.getProgress());
		assertEquals(score, Assets.progress.getScore(1));
	}

	@Test
	public void heroDiesOnAHazard() {
		GameLevel level = open(0, 249, 275);
		step(level, 0.5f);
		Hazard hazard = first(level, Hazard.class);
		level.player.setPosition(hazard.getX(), hazard.getTop() + 40);
		step(level, 3);
		assertTrue(level.player.isDead());
		// Death sends 102 and leaves progress unchanged.
		assertEquals(102, host.codes.peek());
		assertEquals(0, Assets.progress.getProgress());
	}

	@Test
	public void escapeLeavesTheLevelForTheMap() {
		GameLevel level = open(0, 249, 275);
		level.keyDown(Keys.ESCAPE);
		// Escape sends 104 and returns to the map.
		assertEquals(104, host.codes.peek());
		assertTrue(game.getScreen() instanceof com.game.screen.MapScreen);
	}

	@Test
	public void bossThrowsFireballsAtTheHeroAndItsDeathClearsTheLevel() {
		// Progress 4 unlocks the boss icon. Opening it sends the negated level number, -5.
		BossLevel level = (BossLevel) open(4, 726, 190);
		assertEquals(-5, host.codes.peek());
		Hero hero = level.player;
		step(level, 0.6f);
		Fireball fireball = first(level, Fireball.class);
		Boss boss = first(level, Boss.class);
		assertNotNull(fireball);
		// The fireball flies toward the hero's side of the boss.
		assertEquals(Math.signum(hero.getX() - boss.getX()), Math.signum(fireball.velocity.x), 0);

		fireball.setPosition(hero.getX(), hero.getY());
		step(level, 0.1f);
		assertTrue(hero.getHealthRatio() < 1);
		// A fireball on the hero hurts it and leaves an explosion actor behind.
		assertNotNull(first(level, FireballExplosion.class));

		// The star lets a touch kill the boss.
		hero.activateStar();
		hero.setPosition(boss.getX(), boss.getY());
		step(level, 0.1f);
		assertTrue(boss.isDead());
		step(level, 3.2f);
		assertEquals(101, host.codes.peek());
		assertEquals(5, Assets.progress.getProgress());
		// Clearing the boss level sets progress 5 and saves the boss's score value as level 5's
		// best.
		assertEquals(boss.getScoreValue(), Assets.progress.getScore(5));
	}
}
