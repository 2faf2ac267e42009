/*
 * Tests the collision package against a minimal GameWorld whose level loading and collision
 * callback only record into static fields. Covers resting contact, side and polygon resolution,
 * shape overlap, view culling, hold timers and queued removal. The solver tests call
 * CollisionSolver directly with hand-filled neighbor lists, so they need no world.
 */
package com.game.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.game.GdxTestSupport;
import com.game.engine.StageScreen;

import org.junit.Test;

public class CollisionTest {
	/**
	 * Written by the anonymous world's overrides, so tests can see which level was loaded and what
	 * hit what.
	 */
	static String loaded;
	static PhysicsActor hitBy;

	static GameWorld world() {
		GdxTestSupport.start();
		StageScreen.setDesignSize(800, 480);
		GameWorld world = new GameWorld() {
			@Override
			protected void setupGame() {
			}

			@Override
			protected void loadLevel(String levelName) {
				loaded = levelName;
			}

			@Override
			public void onCollision(PhysicsActor s1, PhysicsActor s2, float delta) {
				hitBy = s2;
			}
		};
		world.initialize(new SpriteBatch());
		return world;
	}

	static PhysicsActor box(float x, float y, float w, float h) {
		PhysicsActor box = new PhysicsActor();
		box.setSize(w, h);
		box.setPosition(x, y);
		return box;
	}

	static PhysicsActor circle(float x, float y, float r) {
		PhysicsActor circle = new PhysicsActor();
		circle.setRadius(r);
		circle.setPosition(x, y);
		return circle;
	}

	static void step(GameWorld world, int frames) {
		for (int i = 0; i < frames; i++)
			world.render(1 / 60f);
	}

	@Test
	public void fallingBoxLandsAndStandsOnStaticBox() {
		GameWorld world = world();
		PhysicsActor ground = box(400, 50, 800, 100);
		world.insertActor(ground, true);
		PhysicsActor crate = box(400, 200, 40, 40);
		crate.restitution = 0;
		world.addActor(crate);
		step(world, 90);
		// The ground's top is 50 + 100/2 = 100 and the crate is 40 tall, so its resting centre is
		// 100 + 20 = 120.
		assertEquals(120, crate.getY(), 1);
		assertEquals(0, crate.velocity.y, 0.001f);
		// standing
		assertFalse(crate.isAirborne());
		assertSame(ground, crate.parent);
	}

	@Test(timeout = 10000)
	public void sideHitTurnsSpeedByRestitutionAndPolygonsPushUpOrDown() {
		CollisionSolver solver = new CollisionSolver(null);
		PhysicsActor wall = box(100, 100, 20, 200);
		PhysicsActor crate = box(75, 100, 40, 40);
		crate.velocity.set(100, 0);
		crate.neighbors.add(wall);
		solver.resolveCollisions(crate, 1 / 60f);
		// Hitting the wall from the left reverses and halves the speed, so 100 becomes -50. The
		// crate, which reached x 95, is moved back so its right edge is at or before the wall's
		// left edge at 90.
		assertEquals(-50, crate.velocity.x, 0.001f);
		assertFalse(wall.collidesWith(crate));
		assertTrue(crate.getRight() <= wall.getLeft());

		PolygonBody slope = new PolygonBody();
		slope.setPolygon(new Polygon(new float[] { 0, 0, 200, 100, 200, 0 }));
		slope.setPosition(0, 0);
		PhysicsActor walker = box(100, 60, 20, 20);
		walker.velocity.set(0, -100);
		walker.neighbors.add(slope);
		// The box spans x 90 to 110 with its bottom at 50, while the slope's top edge rises from
		// 45 to 55 over that span, so the two overlap before resolving.
		assertTrue(slope.collidesWith(walker));
		solver.resolveCollisions(walker, 1 / 60f);
		assertTrue(walker.getY() > 60);
		assertEquals(100, walker.getX(), 0.001f);
		assertFalse(slope.collidesWith(walker));
		// standing on the slope
		assertFalse(walker.isAirborne());

		// a box rising into a polygon's flat underside is pushed back down
		PolygonBody ledge = new PolygonBody();
		ledge.setPolygon(new Polygon(new float[] { 0, 0, 0, 20, 200, 20, 200, 0 }));
		ledge.setPosition(0, 0);
		// The ledge spans y 0 to 20 and the jumper spans -15 to 5, so the jumper overlaps the
		// underside by 5.
		PhysicsActor jumper = box(100, -5, 20, 20);
		jumper.velocity.set(0, 100);
		jumper.neighbors.add(ledge);
		solver.resolveCollisions(jumper, 1 / 60f);
		assertFalse(ledge.collidesWith(jumper));
		assertEquals(100, jumper.getX(), 0.001f);
	}

	@Test
	public void aLandingUndoneForTheWallAboveLeavesTheBodyInTheAir() {
		// The crate (x 90 to 130, y 95 to 135) overlaps the lower box's top-right corner (up to x
		// 100, y 100) and the upper box (from y 100). Landing on the lower box would push it into
		// the upper one, so the test expects it pushed to x 100 or beyond and still airborne.
		PhysicsActor crate = box(110, 115, 40, 40);
		crate.velocity.set(-100, -100);
		crate.neighbors.add(box(50, 50, 100, 100));
		crate.neighbors.add(box(50, 200, 100, 200));
		new CollisionSolver(null).resolveCollisions(crate, 1 / 60f);
		assertTrue(crate.getLeft() >= 100);
		assertTrue(crate.isAirborne());
	}

	@Test
	public void shapesCollide() {
		assertTrue(box(0, 0, 10, 10).collidesWith(box(9, 9, 10, 10)));
		assertFalse(box(0, 0, 10, 10).collidesWith(box(11, 0, 10, 10)));
		// touching circles do not collide
		assertFalse(circle(0, 0, 5).collidesWith(circle(10, 0, 5)));
		assertTrue(circle(0, 0, 5).collidesWith(circle(9, 0, 5)));
		// near the box's corner, but outside its rounded reach
		assertFalse(box(0, 0, 10, 10).collidesWith(circle(9, 9, 5)));
		assertTrue(box(0, 0, 10, 10).collidesWith(circle(8, 8, 5)));
		assertTrue(circle(8, 8, 5).collidesWith(box(0, 0, 10, 10)));
		PolygonBody square = new PolygonBody();
		square.setPolygon(new Polygon(new float[] { 0, 0, 0, 100, 100, 100, 100, 0 }));
		square.setPosition(0, 0);
		// far from every vertex and edge of the square, but inside it
		assertTrue(square.collidesWith(circle(50, 50, 5)));
	}

	@Test
	public void aBodyIsCheckedAgainstTheOthersButNotItself() {
		GameWorld world = world();
		PhysicsActor crate = box(400, 300, 20, 20);
		crate.useNeighbors = true;
		world.insertActor(crate, false);
		hitBy = null;
		world.checkCollisions(crate);
		assertEquals(null, hitBy);
		// The crate spans x 390 to 410 and the wall 400 to 420, so the wall overlaps it. The
		// earlier check, with the crate alone, must not report the crate against itself.
		PhysicsActor wall = box(410, 300, 20, 20);
		world.insertActor(wall, true);
		world.checkCollisions(crate);
		assertSame(wall, hitBy);
	}

	@Test
	public void disposingTheWorldReleasesItsActors() {
		GameWorld world = world();
		final int[] released = { 0 };
		world.addActor(new PhysicsActor() {
			@Override
			public void onReset() {
				released[0]++;
			}
		});
		world.dispose();
		assertEquals(1, released[0]);
	}

	@Test
	public void actorsPastTheViewAreDisabledAndPastTheMarginCulled() {
		GameWorld world = world();
		Rectangle view = new Rectangle(0, 0, 800, 480);
		PhysicsActor crate = box(400, 240, 20, 20);
		crate.viewMargin = 0.5f;
		// Inside the view the crate stays enabled. At x 1000 it is past the view but kept and
		// disabled, while x 1250 and y -260 lie past the margin and are culled.
		assertTrue(world.isInView(crate, view));
		assertTrue(crate.enabled);
		crate.setPosition(1000, 240);
		assertTrue(world.isInView(crate, view));
		assertFalse(crate.enabled);
		crate.setPosition(1250, 240);
		assertFalse(world.isInView(crate, view));
		crate.setPosition(240, -260);
		assertFalse(world.isInView(crate, view));
	}

	@Test
	public void holdTimerPausesTheWorldThenLoadsThePendingLevel() {
		GameWorld world = world();
		PhysicsActor crate = box(400, 300, 20, 20);
		world.addActor(crate);
		step(world, 1);
		float y = crate.getY();
		world.startTimer(0.5f, "next");
		// 20 frames is a third of a second, inside the 0.5 s hold, so the crate must not move and
		// no level loads. The next 15 frames make 35 in total, about 0.58 s, which is past the
		// hold.
		step(world, 20);
		assertEquals(y, crate.getY(), 0);
		assertEquals(null, loaded);
		step(world, 15);
		assertEquals("next", loaded);
		step(world, 2);
		assertTrue(crate.getY() < y);

		// Holds until reset, so a full second of frames leaves the crate where it was.
		world.holdIndefinitely();
		y = crate.getY();
		step(world, 60);
		assertEquals(y, crate.getY(), 0);
		world.reset();
		step(world, 2);
		assertTrue(crate.getY() < y);
	}

	@Test
	public void queuedRemovalsLeaveOnTheNextFrameUnlessAddedAgain() {
		GameWorld world = world();
		PhysicsActor a = box(400, 300, 20, 20), b = box(300, 300, 20, 20);
		world.addActor(a);
		world.addActor(b);
		Array<PhysicsActor> actors = world.getActors();
		world.removeActor(a);
		world.removeActor(b);
		// Removal is queued: both actors stay in the list until the next frame, and adding b again
		// before then cancels its removal.
		assertTrue(actors.contains(a, true));
		world.addActor(b);
		step(world, 1);
		assertFalse(actors.contains(a, true));
		assertTrue(actors.contains(b, true));
		assertSame(world, b.world);
	}
}
