package com.game.entity;

import com.game.support.CodeEvent;
import com.game.engine.FrameAnimation;
import com.game.collision.PhysicsActor;

public class FireballExplosion extends PhysicsActor
{
	private FrameAnimation animation;
	public FireballExplosion()
	{
		// It falls under no gravity, is not collision-tested and is not in the world's active list.
		ignoresGravity = true;
		setSelected(true);
		setPaused(true);
		
		//Explosion animation
		animation = new FrameAnimation(Assets.atlas.findRegion("fireball_exp"), 40, 40);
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
		// Plays frames 0 to 3. Code 1 fires when the animation ends.
		animation.setFrameRange(0, 3, false);
	}
}
