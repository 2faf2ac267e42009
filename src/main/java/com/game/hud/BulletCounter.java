/*
 * Shows a bullet icon with a numeric count beside it for the HUD. The constructor lays out both
 * actors once, and setValue later changes only the text.
 */
package com.game.hud;

import com.game.entity.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class BulletCounter extends Group {
	private Label label;
	
	
	public BulletCounter()
	{
		// Children are drawn without a transform of their own, so the icon and label stay at fixed
		// offsets inside the group.
		setTransform(false);
		
		Image bulletIcon = new Image(Assets.atlas.findRegion("bullet_icon"));
		addActor(bulletIcon);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.font;
		style.fontColor = new Color(0x4b4aa9ff);
		// The placeholder "555" only sets the label's measured width, so the group is sized for
		// roughly three digits plus the 30px icon slot.
		label = new Label("555", style);
		setSize(label.getRight()+30, 30);
		
		// Centres the icon inside the group's fixed 30px height.
		bulletIcon.setY((getHeight()-bulletIcon.getHeight())/2);
		
		label.setY((getHeight()-label.getHeight())/2);
		addActor(label);
		// The label starts at x 30, just past the icon.
		label.setX(30);
		// The placeholder is replaced before anything is drawn.
		label.setText("0");
	}
	
	
	
	public void setValue(int c)
	{
		label.setText(String.valueOf(c));
	}
}
