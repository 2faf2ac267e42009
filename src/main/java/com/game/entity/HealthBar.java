/*
 * A health bar drawn as a nine-patch track centred on the group's origin, with a fill bar inset
 * inside it whose width follows a progress fraction.
 */
package com.game.entity;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HealthBar extends Group
{
	private float maxWidth = 100;
	private Image trackImage, barImage;
	
	public HealthBar()
	{
		setTransform(false);
		
		int r = 1;
		int p = 6;
		NinePatch trackPatch = new NinePatch(Assets.atlas.findRegion("health_bar_track"), p,p,p,p);
		trackImage = new Image(trackPatch);
		// The track is 8 wider than a full bar, leaving the 4-pixel inset set on the bar below on
		// each side.
		trackImage.setWidth(maxWidth+8);
		
		this.setWidth(trackImage.getWidth());
		
		trackImage.setX(-trackImage.getWidth()/2);
		addActor(trackImage);
		
		NinePatch barPatch = new NinePatch(Assets.atlas.findRegion("health_bar_bar"), r,r,p,p);
		barImage = new Image(barPatch);
		addActor(barImage);
		
		barImage.setX(trackImage.getX()+4);
		barImage.setY(trackImage.getY()+2.5f);
	}
	
	/**
	 * 
	 * @param p current value to max value
	 */
	public void setProgress(float p)
	{
		float width =  maxWidth*p;
		// The bar's left and right patch edges take r+r = 2, so it is hidden below that; p = 0.5
		// gives width 50, p = 0.01 gives 1 and hides it.
		if (width<2)
		{
			barImage.setVisible(false);
		}
		else
		{
			barImage.setVisible(true);
		}
		barImage.setWidth(width);
	}
}
