/*
 * Tests enemy and hero rules. Enemy states are tested with locks that block a change until an
 * animation ends, and each kind of kill must report one death. The charger's prepare and charge
 * cycle is tested, and so is the hero losing health in thirds. The listeners count death codes
 * into the shared field deaths, which JUnit resets by building a new instance for each test.
 */
package com.game.core.entity.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GdxTestSupport;
import com.game.entity.Bullet;
import com.game.entity.Fireball;
import com.game.entity.Hero;
import com.game.support.CodeEventListener;

import org.junit.Before;
import org.junit.Test;

public class EnemyRulesTest {
	/**
	 * Death events counted by the listeners; each test starts from 0.
	 */
	private int deaths;

	@Before
	public void loadAssets() {
		// Each test starts the game with a recording host, so the entities can build from loaded
		// assets.
		GdxTestSupport.startGame(new GdxTestSupport.Recorder());
	}

	@Test
	public void lockedStateHoldsUntilItsAnimationEnds() {
		Enemy enemy = new Enemy();
		enemy.setState(Enemy.WALK);
		// HURT locks the state, so the WALK request that follows is ignored.
		enemy.setState(Enemy.HURT);
		enemy.setState(Enemy.WALK);
		assertEquals(Enemy.HURT, enemy.state);
		// A five-second frame runs the hurt animation past its end, which releases the lock.
		enemy.animation.draw(mock(Batch.class), 5, 1);
		enemy.setState(Enemy.WALK);
		assertEquals(Enemy.WALK, enemy.state);
		enemy.setState(Enemy.ATTACK);
		// The forced setter applies JUMP straight after an ATTACK request.
		enemy.setStateForced(Enemy.JUMP, true);
		assertEquals(Enemy.JUMP, enemy.state);
		// death shows even while a hurt animation holds the lock
		enemy.setState(Enemy.HURT);
		enemy.die();
		assertEquals(Enemy.DEAD, enemy.state);
	}

	@Test
	public void eachWayOfKillingAnEnemyReportsItsDeathOnce() {
		Enemy[] enemies = { new Enemy(), new Enemy(), new Enemy() };
		for (Enemy enemy : enemies)
			enemy.addListener(new CodeEventListener() {
				@Override
				protected void onCodeEvent(int code, Actor target) {
					if (code == EnemyBase.DIED) deaths++;
				}
			});
		// A bullet hit, a contact with the player and an instant kill by a Charger each kill an
		// enemy. Each must send DIED once, for a total of 3.
		enemies[0].onBulletHit(new Bullet());
		enemies[1].onPlayerContact(new Hero(null), 1);
		enemies[2].onInstantKill(new Charger());
		assertEquals(3, deaths);
	}

	@Test
	public void chargerPreparesChargesStopsAndDiesAboveTwentyDamage() {
		Hero hero = new Hero(null);
		Charger charger = new Charger();
		charger.setPosition(100, 0);
		// A player coming near doesn't start a charge by itself; contact comes first.
		charger.onPlayerNear(hero);
		assertFalse(charger.isCharging());
		charger.onPlayerContact(hero, 1);
		assertTrue(charger.isPreparing() && !charger.isCharging());
		// a preparing charger does no harm
		hero.takeHit(charger);
		assertEquals(1, hero.getHealthRatio(), 0);
		// Near again after preparing, it charges.
		charger.onPlayerNear(hero);
		assertTrue(charger.isCharging());
		// the hero is on its left, so it charges left
		assertFalse(charger.facingRight);
		// Starting the charge moves it 4 to the left, from 100 to 96.
		assertEquals(96, charger.getX(), 0);
		charger.onPlayerContact(hero, 1);
		assertFalse(charger.isCharging());
		charger.onPlayerContact(hero, 1);
		assertTrue(charger.isCharging());
		// Contact damage of 20 leaves it alive; 21 kills it, so the limit is strictly above 20.
		charger.onPlayerContact(hero, 20);
		assertFalse(charger.isDead());
		charger.onPlayerContact(hero, 21);
		assertTrue(charger.isDead());
	}

	@Test
	public void heroLosesHealthToHitsAndShotsAndDiesOnce() {
		Hero hero = new Hero(null);
		hero.addListener(new CodeEventListener() {
			@Override
			protected void onCodeEvent(int code, Actor target) {
				// Code 1 is what the hero sends on death in this test.
				if (code == 1) deaths++;
			}
		});
		hero.takeHit(new Enemy());
		// Each enemy hit or fireball takes a third of the health: 1 to 2/3 to 1/3 to dead.
		assertEquals(2 / 3f, hero.getHealthRatio(), 0.0001f);
		assertTrue(hero.isHurt());
		hero.onShot(new Fireball());
		assertEquals(1 / 3f, hero.getHealthRatio(), 0.0001f);
		assertFalse(hero.isDead());
		hero.takeHit(new Enemy());
		assertTrue(hero.isDead());
		// Killing a dead hero again sends no second death code.
		hero.kill();
		assertEquals(1, deaths);
	}
}
