/*
 * Turns a map rectangle into a paused, gravity-free actor placed at the rectangle's centre:
 * (10,20) sized 40x30 gives (30,35).
 */
package com.game.entity;

import com.badlogic.gdx.math.Rectangle;
import com.game.collision.PhysicsActor;

/**
 * A deadly area from the map: it has no gravity and is never pushed out of the ground, and the
 * hero dies on touching it.
 */
public class Hazard extends PhysicsActor
{
	public Hazard(Rectangle area)
	{
		ignoresGravity = true;
		setPaused(true);
		setSize(area.width, area.height);
		setPosition(area.x + area.width / 2, area.y + area.height / 2);
	}
}
