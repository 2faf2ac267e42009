/*
 * Tests the collision package's geometry: where two segments meet, how far a point lies from a
 * segment, how the quad tree splits and which actors it returns for a query, and how the camera
 * follower tracks a target inside bounds. Test actors come from CollisionTest.box. The camera test
 * starts the libGDX test support before it builds the camera.
 */
package com.game.collision;

import static com.game.collision.CollisionTest.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.game.GdxTestSupport;

import org.junit.Test;

public class GeometryTest {

	/**
	 * Builds a segment from its two end points, in the order given.
	 */
	private static LineSegment line(float x1, float y1, float x2, float y2) {
		return new LineSegment(new Vector2(x1, y1), new Vector2(x2, y2));
	}

	@Test
	public void segmentsCrossOnlyWithinBothSegments() {
		// The sentinel shows whether a call writes the hit point; the misses below must leave it
		// at (-1,-1).
		Vector2 hit = new Vector2(-1, -1);
		assertTrue(line(0, 0, 2, 2).intersectInto(line(0, 2, 2, 0), hit));
		assertEquals(new Vector2(1, 1), hit);
		hit.set(-1, -1);
		// Both segments have slope 1 and sit one unit apart, so they never meet.
		assertFalse(line(0, 0, 2, 2).intersectInto(line(0, 1, 2, 3), hit));
		// the lines cross at (3,3), past the end of the first segment
		assertFalse(line(0, 0, 2, 2).intersectInto(line(0, 6, 6, 0), hit));
		assertEquals(new Vector2(-1, -1), hit);
	}

	@Test
	public void distanceToSegmentIsClampedAtItsEnds() {
		LineSegment segment = line(0, 0, 4, 0);
		// A point over the segment measures straight down: 3. Past an end, the distance is to that
		// end: (6,3) to (4,0) is sqrt(2² + 3²) = sqrt(13), and (-3,-4) to (0,0) is 5.
		assertEquals(3, segment.distanceTo(new Vector2(2, 3)), 0.0001f);
		assertEquals((float) Math.sqrt(13), segment.distanceTo(new Vector2(6, 3)), 0.0001f);
		assertEquals(5, segment.distanceTo(new Vector2(-3, -4)), 0.0001f);
	}

	@Test
	public void quadTreeSplitsAndRetrievesAlongThePath() {
		QuadTree tree = new QuadTree(0, 0, 0, 100, 100);
		PhysicsActor across = box(50, 50, 10, 10);
		PhysicsActor topRight = box(75, 75, 10, 10);
		tree.insert(across);
		tree.insert(topRight);
		for (int i = 0; i < 3; i++)
			tree.insert(box(20 + i * 5, 20, 4, 4));
		// Five inserts leave the tree whole; the sixth insert below divides it.
		assertFalse(tree.divided);
		PhysicsActor topLeft = box(25, 75, 10, 10);
		tree.insert(topLeft);
		assertTrue(tree.divided);
		// Quadrants count from top right: 0 top right, 1 top left, 2 bottom left, 3 bottom right.
		// An actor that fits no single quadrant gets -1 and stays in the parent node.
		assertEquals(-1, tree.quadrantFor(across));
		assertEquals(0, tree.quadrantFor(topRight));
		assertEquals(1, tree.quadrantFor(topLeft));
		assertEquals(2, tree.quadrantFor(box(20, 20, 4, 4)));
		assertEquals(3, tree.quadrantFor(box(80, 20, 4, 4)));

		// A query returns its quadrant's actors plus those held by the parent: top right gives
		// topRight and across, and the empty bottom right gives across alone.
		Array<PhysicsActor> found = tree.retrieve(new Array<PhysicsActor>(), box(80, 80, 4, 4));
		assertEquals(2, found.size);
		assertTrue(found.contains(across, true) && found.contains(topRight, true));
		assertEquals(1, tree.retrieve(new Array<PhysicsActor>(), box(80, 20, 4, 4)).size);
	}

	@Test
	public void cameraFollowsItsTargetWithinBounds() {
		GdxTestSupport.start();
		OrthographicCamera camera = new OrthographicCamera(800, 480);
		camera.position.set(400, 240, 0);
		CameraFollower follower = new CameraFollower(camera);
		follower.setBounds(new Rectangle(0, 0, 1200, 600));
		PhysicsActor target = box(700, 300, 10, 10);
		follower.setTarget(target);
		// One frame moves the camera only part of the way toward the target, on both axes.
		follower.update(1 / 60f);
		assertTrue(camera.position.x > 400 && camera.position.x < 700);
		assertTrue(camera.position.y > 240 && camera.position.y < 300);
		target.setPosition(5000, 5000);
		for (int i = 0; i < 120; i++)
			follower.update(1 / 60f);
		// The view's centre stops half a view inside the bounds: 1200 - 800/2 = 800 and 600 -
		// 480/2 = 360.
		assertEquals(800, camera.position.x, 0.001f);
		assertEquals(360, camera.position.y, 0.001f);
		target.setPosition(-5000, -5000);
		for (int i = 0; i < 120; i++)
			follower.update(1 / 60f);
		// At the low edges the limit is 0 + 800/2 = 400 and 0 + 480/2 = 240.
		assertEquals(400, camera.position.x, 0.001f);
		assertEquals(240, camera.position.y, 0.001f);
		// bounds away from the origin hold the view at their own left and bottom edges
		follower.setBounds(new Rectangle(100, 50, 1200, 600));
		camera.position.set(450, 265, 0);
		// The lower limits become 100 + 400 = 500 and 50 + 240 = 290; the call reports true here,
		// where it had to move the camera.
		assertTrue(follower.clampToBounds());
		assertEquals(500, camera.position.x, 0.001f);
		assertEquals(290, camera.position.y, 0.001f);
	}
}
