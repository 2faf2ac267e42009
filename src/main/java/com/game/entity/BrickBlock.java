/*
 * A solid brick block sized to the width and height of a given map rectangle, drawn with the atlas
 * brick image.
 */
package com.game.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.game.collision.PhysicsActor;

public class BrickBlock extends PhysicsActor
{
	public BrickBlock(Rectangle bounds)
	{
		setSize(bounds.width, bounds.height);
		Image brickImage = new Image(Assets.atlas.findRegion("brick"));
		this.setImage(brickImage);
	}
}
