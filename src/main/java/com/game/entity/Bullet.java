/*
 * A horizontal projectile that keeps its speed, with full bounce and no friction, and reports to
 * listeners through code events: 1 when it hits a wall, 2 when the world culls it out of view.
 */
package com.game.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.support.CodeEvent;
import com.game.collision.PhysicsActor;

public class Bullet extends PhysicsActor
{
	private float speed;
	private float damage = 5;
	
	public Bullet()
	{
		this.setImage(new Image(Assets.atlas.findRegion("bullet")));
		
		this.setRadius(7);
		// With an 800-wide view the bullet is culled, and onReset fires event 2, once it is more
		// than 80 past an edge.
		this.viewMargin = 0.1f;
		
		this.restitution = 1;
		this.airFriction = 0;
		this.groundFriction = 0;
	}
	
	/**
	 * Launches this bullet left or right depending on a boolean value.
	 * direction true = right, left = false
	 */
	public void launch(boolean right)
	{
		// Clearing both axes first drops any vertical speed left over from an earlier flight.
		this.setVelocityXY(0, 0);
		if (right) speed = 450;
		else speed = -450;
		this.setVelocityX(speed);
	}
	
	@Override
	public void onWallCollision(PhysicsActor obstacle)
	{
		fire(new CodeEvent(1));
	}
	
	public float getDamage()
	{
		return damage;
	}
	
	@Override
	public void onReset()
	{
		fire(new CodeEvent(2));
	}
}
