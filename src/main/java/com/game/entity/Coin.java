package com.game.entity;

import com.game.support.CodeEvent;
import com.game.engine.FrameAnimation;
import com.game.collision.PhysicsActor;

public class Coin extends PhysicsActor
{
	private float lifetime;
	private boolean collected;
	private int value = 10;
	
	/**
	 * A 36x36 animation is drawn for a collision radius of 16.
	 */
	private FrameAnimation spinAnimation = new FrameAnimation(Assets.atlas.findRegion("coin"), 36, 36);
	
	public Coin()
	{
		setRadius(16);
		spinAnimation.setFrameRate(12);
		setFrameAnimation(spinAnimation);
	}
	
	/**
	 * Starts the spin animation.
	 */
	public void startSpin()
	{
		spinAnimation.setPlayOrder(new int[] { 0, 1, 2, 3, 4, 5 }, true);
		ignoresGravity = true;	
		setSelected(true);
	}
	
	/**
	 * Stops the coin in place.
	 */
	public void setIdle()
	{
		ignoresGravity = true;	
		setVelocityXY(0, 0);
	}
	
	public void throwUpward()
	{
		ignoresGravity = false;	
		// Gravity pulls the coin back down after it is thrown up at 400.
		this.setVelocityY(400);
		setVelocityX(0);
		lifetime = 0.6f;    //Completes after 0.6 seconds
	}
	
	@Override
	public void onUpdate(float delta)
	{
		if (lifetime>0)
		{
			lifetime -= delta;
			if (lifetime<=0)
			{
				// Fires once, 0.6 seconds after throwUpward.
				fire(new CodeEvent(1));
			}
		}
		//Keep the frame in step with the level's shared coin
		if (!collected)
		{
			// GameLevel.referenceCoin must be set before any coin updates.
			spinAnimation.setFrame(GameLevel.referenceCoin.getSpinAnimation().getCurrentIndex());
		}
		super.onUpdate(delta);
	}
	
	
	/**
	 * @return the spin animation
	 */
	private FrameAnimation getSpinAnimation()
	{
		return spinAnimation;
	}
	
	/**
	 * Score carried by this actor
	 * @return
	 */
	public int getValue()
	{
		return value;
	}
	
}
