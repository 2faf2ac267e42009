/*
 * Shows a coin icon and a count beside it, laid out like the bullet counter but with the height
 * taken from the icon.
 */
package com.game.hud;

import com.game.entity.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CoinCounter extends Group {

	private Label label;
	
	
	public CoinCounter()
	{
		// Children are drawn without a group transform.
		setTransform(false);
		
		Image coinIcon = new Image(Assets.atlas.findRegion("coin_icon"));
		addActor(coinIcon);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.font;
		style.fontColor = new Color(0x4b4aa9ff);
		label = new Label("555", style);
		// Width comes from the "555" placeholder plus 30px, and height from the icon.
		setSize(label.getRight()+30, coinIcon.getHeight());
		addActor(label);
		// The label sits 36px right of the origin and 5px below it.
		label.setX(36);
		label.setY(-5);
		label.setText("0");
	}
	
	
	public void setValue(int c)
	{
		label.setText(String.valueOf(c));
	}
}
