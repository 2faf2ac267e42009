package com.game.entity;

import com.game.support.CodeEvent;
import com.game.engine.FrameAnimation;
import com.game.collision.PhysicsActor;

public class ExplosionBullet extends PhysicsActor
{
	private FrameAnimation animation; 
	public ExplosionBullet()
	{
		// It falls under no gravity, selected keeps it out of the collision list, and paused keeps
		// it out of the world's active list.
		ignoresGravity = true;
		setSelected(true);
		setPaused(true);
		
		//Explosion animation
		animation = new FrameAnimation(Assets.atlas.findRegion("bullet_exp"), 24, 24);
		setFrameAnimation(animation);
		animation.addListener(new FrameAnimation.FrameListener()
		{
			@Override
			public void onFrameChange(int frame)
			{
				//NOOP
			}
			
			@Override
			public void onAnimationEnd()
			{
				fire(new CodeEvent(1));	
			}
		});
	}
	
	public void playExplosion()
	{
		// Plays frames 0 to 2. Code 1 fires when the animation ends.
		animation.setFrameRange(0, 2, false);
	}
}
