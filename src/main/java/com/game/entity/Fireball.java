/*
 * A spinning, frictionless projectile with a fuse; it fires code event 1 when the fuse runs out or
 * explode is called, and code event 2 when the world culls it, each of which BossLevel turns into
 * an explosion or a removal.
 */
package com.game.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.support.CodeEvent;
import com.game.collision.PhysicsActor;

public class Fireball extends PhysicsActor
{
	private float fuseTimer;
	private float scale = 1;

	public Fireball()
	{
		// viewMargin 0.7 below lets the fireball travel well past the view before it is culled.
		this.setRadius(15);
		this.setImage(new Image(Assets.atlas.findRegion("fireball")));
		
		this.airFriction = 0;
		this.groundFriction = 0;
		spinDamping = 0;
		
		restitution = 1f;
		
		viewMargin = 0.7f;
	}
	
	public void explode()
	{
		// Zeroing the fuse stops onUpdate from firing event 1 a second time for the same fireball.
		fuseTimer = 0;
		fire(new CodeEvent(1));
	}
	
	public void startFuse()
	{
		// Ten seconds of flight before the fireball fires event 1 on its own.
		fuseTimer = 10f;
	}
	
	public float getScale()
	{
		return scale;
	}
	
	@Override
	public void onUpdate(float delta)
	{
		if (fuseTimer>0)
		{
			fuseTimer -= delta;
			if (fuseTimer<=0)
			{
				fire(new CodeEvent(1));
			}
		}
		super.onUpdate(delta);
	}

	@Override
	public void onReset()
	{
		fire(new CodeEvent(2));
	}
}
