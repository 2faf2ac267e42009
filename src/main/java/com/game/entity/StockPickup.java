/*
 * A gravity-free pickup, 53 by 58, carrying a fixed integer amount.
 */
package com.game.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.collision.PhysicsActor;

public class StockPickup extends PhysicsActor
{
	private int amount;
	public StockPickup(int amount)
	{
		this.amount = amount;
		ignoresGravity = true;
		setImage(new Image(Assets.atlas.findRegion("bullet_stock")));
		this.setSize(53, 58);
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public void setCollidable(boolean collidable)
	{
		// Only the gravity flag changes here: true makes the pickup ignore gravity, false lets it
		// fall.
		this.ignoresGravity = collidable;
	}
}
