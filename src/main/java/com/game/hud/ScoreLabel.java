/*
 * Shows a fixed-width "Score : n" label, and setScore rewrites its text.
 */
package com.game.hud;

import com.game.entity.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ScoreLabel extends Group {
	private Label label;

	public ScoreLabel()
	{
		setTransform(false);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.font;
		style.fontColor = new Color(0x4b4aa9ff);
		label = new Label("", style);
		// A fixed 260px width keeps the group's size steady as the number grows.
		label.setWidth(260);
		
		// Fills the text before the group is sized from the label.
		setScore(0);
		
		addActor(label);
		setSize(label.getWidth(), label.getHeight());
	}
	
	public void setScore(int score)
	{
		label.setText("Score : "+score);
	}
	
}
