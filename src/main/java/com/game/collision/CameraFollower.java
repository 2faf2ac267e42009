/*
 * Moves an OrthographicCamera toward a PhysicsActor each frame and can change its zoom with the
 * target's distance. update steers the camera toward the target point, which is the actor's
 * position plus an offset, and stops inside a small dead zone. If zooming is enabled, it then
 * eases zoom toward minZoom, calls adjustZoom, and calls clampToBounds to keep the view inside the
 * bounds rectangle. The getters report the visible world rectangle for the current position and
 * zoom. update does nothing until setTarget is called.
 */
package com.game.collision;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class CameraFollower {
	private PhysicsActor target;
	private Rectangle bounds;
	/**
	 * Added to the target's position to form the point update steers toward; adjustZoom measures
	 * to the bare actor position instead.
	 */
	private float offsetX = 0, offsetY = 0;
	private float minZoom = 1.0f;
	private boolean paused = false;
	private float zoomRadius = 100;
	private boolean zoomEnabled = false;
	private float followSpeed = 6;
	public OrthographicCamera camera;
	
	/**
	 * The visible width scales with zoom, so at zoom 2 an 800-wide viewport spans 1600 world units
	 * and its left edge is 800 left of the camera.
	 */
	public float getLeft() {
		return camera.position.x - camera.viewportWidth * camera.zoom / 2;
	}

	public float getBottom() {
		return camera.position.y - camera.viewportHeight * camera.zoom / 2;
	}

	public float getWidth() {
		return camera.viewportWidth * camera.zoom;
	}

	public float getHeight() {
		return camera.viewportHeight * camera.zoom;
	}

	public void setBounds(Rectangle rectangle) {
		this.bounds = rectangle;
	}

	public void setTarget(PhysicsActor actor, float offsetX, float offsetY) {
		target = actor;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setTarget(PhysicsActor actor) {
		setTarget(actor, 0, 0);
	}

	public CameraFollower(OrthographicCamera cam) {
		camera = cam;
		velocity = new Vector2(1, 1);
		maxSpeed = 1000;
		deadZone = 5f;
	}

	/**
	 * Scratch vector reused each step to hold the camera's move.
	 */
	private Vector2 velocity;
	private float maxSpeed;
	private float deadZone;

	/**
	 * Speed is the distance past the dead zone times dt times followSpeed, capped at maxSpeed. The
	 * dead zone is subtracted in squared space: at distance 105 with deadZone 5,
	 * sqrt(11025-25)≈104.9, and with dt 1/60 and followSpeed 6 the camera moves about 10.5 units
	 * toward the target. Early returns skip zoom and clampToBounds.
	 */
	public void update(float dt) {
		if (target == null || paused) return;
		float cx = camera.position.x;
		float cy = camera.position.y;
		float tx = offsetX + target.getX();
		float ty = offsetY + target.getY();
		float distSq = GameWorld.distanceSquared(cx, cy, tx, ty) - deadZone * deadZone;
		if (distSq < 0) return;
		float dist = (float) (Math.sqrt(distSq) * dt);
		float speed = dist * followSpeed;
		velocity.x = tx - cx;
		velocity.y = ty - cy;
		if (speed > maxSpeed) {
			speed = maxSpeed;
		}
		// ignore very small movements
		if (speed > 0 && speed < 0.1) return;
		if (speed < 0 && speed > -0.1) return;
		velocity.nor().scl(speed);
		camera.position.x += velocity.x;
		camera.position.y += velocity.y;
		// Zoom first decays toward minZoom at half its value per second, then adjustZoom may push
		// it back out.
		if (zoomEnabled) {
			if (camera.zoom > minZoom) {
				camera.zoom -= 0.5 * camera.zoom * dt;
				if (camera.zoom < minZoom) {
					camera.zoom = minZoom;
				}
			}
			adjustZoom(dt);
		}
		clampToBounds();
	}

	/**
	 * Inside zoomRadius, zoom shrinks toward minZoom at 20% per second. Outside it, the zoom rate
	 * is 0.4·d²/(zoomRadius·zoom)², capped at 5. For example, radius 100, zoom 1 and distance 200
	 * give 0.4·40000/10000 = 1.6, and zoom grows by 1.6·dt up to 100.
	 */
	private void adjustZoom(float dt) {
		float maxZoomVel = 5f;
		float distSq = GameWorld.distanceSquared(camera.position.x, camera.position.y, target.getX(),
			target.getY());
		if (distSq < zoomRadius * zoomRadius) {
			if (camera.zoom > minZoom) {
				camera.zoom -= 0.2 * camera.zoom * dt;
				if (camera.zoom <= minZoom) {
					camera.zoom = minZoom;
				}
			}
		} else {
			float zoomVel = 0.4f * (distSq) / (zoomRadius * camera.zoom * zoomRadius * camera.zoom);

			if (zoomVel > maxZoomVel) {
				zoomVel = maxZoomVel;
			}

			if (distSq > zoomRadius * zoomRadius * camera.zoom * camera.zoom) {
				camera.zoom += zoomVel * dt;
				if (camera.zoom > 100) {
					camera.zoom = 100;
				}
			}

			// Because this branch already has d ≥ zoomRadius, this only fires once zoom exceeds
			// about 1.43, since 0.7·zoom must then be above 1.
			if (distSq < 0.7 * 0.7 * zoomRadius * zoomRadius * camera.zoom * camera.zoom) {
				camera.zoom -= zoomVel * dt;
			}
		}
	}

	/**
	 * Pushes the camera so the view's edges sit inside bounds and returns whether it moved. A null
	 * bounds leaves the camera alone.
	 */
	public boolean clampToBounds() {
		boolean changed = false;
		if (bounds != null) {
			float leftInView = camera.position.x - camera.zoom * camera.viewportWidth / 2;
			float rightInView = camera.position.x + camera.zoom * camera.viewportWidth / 2;
			float topInView = camera.position.y + camera.zoom * camera.viewportHeight / 2;
			float bottomInView = camera.position.y - camera.zoom * camera.viewportHeight / 2;

			if (leftInView - bounds.x < 0) {
				camera.position.x = bounds.x + camera.zoom * camera.viewportWidth / 2;
				changed = true;
			}

			// The right edge is checked only when the view is narrower than bounds. A wider view
			// therefore stays aligned to the left edge, and the vertical axis is handled the same
			// way with the bottom edge.
			if (camera.zoom * camera.viewportWidth < bounds.width) {
				if (bounds.x + bounds.width - rightInView < 0) {
					camera.position.x = bounds.x + bounds.width - camera.zoom * camera.viewportWidth / 2;
					changed = true;
				}
			}

			if (bottomInView - bounds.y < 0) {
				camera.position.y = bounds.y + camera.zoom * camera.viewportHeight / 2;
				changed = true;
			}

			if (camera.zoom * camera.viewportHeight < bounds.height) {
				if (bounds.y + bounds.height - topInView < 0) {
					camera.position.y = bounds.y + bounds.height - camera.zoom * camera.viewportHeight / 2;
					changed = true;
				}
			}
		}
		return changed;
	}
}
